/*
 * Runs the proxy and the lobby together through run() and checks the printed text. The tests cover
 * holding a new player until /agree, the lobby asking the proxy about an acceptance, and the
 * update notice. Each test calls configured(), so no stored acceptance carries over from earlier
 * tests.
 */
package de.mivilor;

import static de.mivilor.ExampleNetwork.configured;
import static de.mivilor.ExampleNetwork.count;
import static de.mivilor.ExampleNetwork.run;
import static de.mivilor.ExampleNetwork.sql;
import static de.mivilor.ExampleNetwork.store;
import static de.mivilor.ExampleNetwork.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The jobs that both hosts do together: the whole network, the check's answer and the update check. */
class NetworkIT {
    @Test
    void newPlayerIsHeldUntilAgreeAndNotAskedAgain() throws Exception {
        // The same script runs on both versions, and each pass starts from an empty table.
        for (String version : List.of("1.8.8", "1.18.2")) {
            String out = run(configured(), version, "104", "join Alice", "wait 2", "move Alice 1 0", "chat Alice /stats",
                    "connect Alice survival", "chat Alice /agree", "move Alice 1 0", "chat Alice /stats", "connect Alice survival",
                    "quit Alice", "join Alice", "wait 2");
            // Typed lines are echoed after "> ", so splitting on the join gives the text before,
            // during the first login and after the rejoin.
            String[] logins = out.split("> join Alice");
            assertTrue(logins[1].contains("[Alice] [book DSGVO by SampleAuthor]") && logins[1].contains("[lobby] Alice is at 0.0, 0.0"), out);
            assertEquals(List.of(uuid("Alice")), sql("SELECT * FROM DSGVO").stream().map(row -> row.split(" ")[0]).toList());
            // Right after /agree the move goes through and /stats reaches the lobby at once, with
            // nothing printed in between.
            assertTrue(logins[1].contains("[lobby] Alice is at 1.0, 0.0\n> chat Alice /stats\n[lobby] <Alice> /stats"), out);
            assertEquals(1, count(out, "[proxy] Alice is on survival"), out);
            assertFalse(logins[2].contains("Please accept") || logins[2].contains("[book"), out);
        }
    }

    @Test
    void proxyAnswersTheCheckAndTheLobbyHoldsOnlyWhoHasNotAccepted() throws Exception {
        Path work = configured();
        store("Bob");
        // The wait gives the lobby time to hear from the proxy. Bob's stored row lets his move
        // through while Alice stays at 0.0.
        String out = run(work, "1.18.2", "104", "join Alice", "join Bob", "wait 6", "move Alice 1 0", "move Bob 1 0");
        assertTrue(out.contains("[Alice] [book DSGVO by SampleAuthor]") && out.contains("[lobby] Alice is at 0.0, 0.0"), out);
        assertFalse(out.contains("[Bob] [book"), out);
        assertTrue(out.contains("[lobby] Bob is at 1.0, 0.0"), out);
    }

    @Test
    void newerVersionIsToldOnBothConsolesAndToAdmins() throws Exception {
        // Alice holds the list permission and Bob is op, and each must be told about the update
        // exactly once.
        String[] lines = {"wait 3", "join Alice bungeecord.command.list", "join Bob op"};
        // A latest version of 105 against 104 must warn both consoles. With 104 on the update
        // server nothing is said.
        String newer = run(configured(), "1.18.2", "105", lines);
        assertTrue(newer.contains("[proxy] §7[§eDSGVO§7] §cUpdate is §navailable"), newer);
        assertTrue(newer.contains("[lobby] §7[§eDSGVO§7] §cUpdate is §navailable"), newer);
        for (String admin : List.of("Alice", "Bob")) {
            assertEquals(1, count(newer, "[" + admin + "] §7[§eDSGVO§7] Update is §eavailable!§7 New version §e§l105"), newer);
        }
        String same = run(configured(), "1.18.2", "104", lines);
        assertFalse(same.contains("Update is"), same);
    }
}
