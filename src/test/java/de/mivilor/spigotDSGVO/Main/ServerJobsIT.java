/*
 * Checks the lobby plugin through run() and also by calling AcceptListener directly in this JVM on
 * a SpigotServer built here. The direct test steers getAcceptState through the static deadlines
 * map, keyed by UUID string, and records what the lobby sends over a channel. colorize is compared
 * between the lobby's Main and the proxy's DsgvoListener.
 */
package de.mivilor.spigotDSGVO.Main;

import static de.mivilor.ExampleNetwork.configured;
import static de.mivilor.ExampleNetwork.count;
import static de.mivilor.ExampleNetwork.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.mivilor.DSGVO.Main.DsgvoListener;
import de.mivilor.spigotDSGVO.Main.AcceptListener.AcceptCheckResult;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SpigotServer;
import standin.StandInPlayer;

/** The Spigot server's jobs (the check's answer and the update check in NetworkIT) and the rules they rest on. */
class ServerJobsIT {
    @Test
    void startFindsTheVersionAndWritesTheDefaultsThenUsesTheEditedConfig(@TempDir Path work) throws Exception {
        // 1.12.2 is not supported, so the start warns, yet it still writes the default config.
        String other = run(work, "1.12.2", "104");
        assertTrue(other.contains("!WARNING! §eThe DSGVO Plugin does §nnot support"), other);
        Path config = work.resolve("lobby/plugins/DSGVO/config.yml");
        String defaults = Files.readString(config);
        for (String line : List.of("AcceptName: '&c[Accept]'", "AcceptHover: '&cAccept'", "- '&7You can find it here: http://yourserver.com'")) {
            assertTrue(defaults.contains(line), line + " in " + defaults);
        }
        // Changing AcceptName shows that the 1.8.8 start reads the edited file, since the button
        // running /agree carries the new text.
        Files.writeString(config, defaults.replace("&c[Accept]", "&c[Yes]"));
        String v18 = run(work, "1.8.8", "104", "join Alice", "chat Alice /agreecmd");
        assertFalse(v18.contains("not support"), v18);
        assertTrue(v18.contains("§c[Yes] {click RUN_COMMAND /agree}"), v18);
    }

    @Test
    void playerMayMoveUntilTheProxySaysNoThenIsHeld() throws Exception {
        // The first interaction and move come before the lobby hears from the proxy, and the later
        // ones come after the wait. The two counts cover both phases.
        String out = run(configured(), "1.18.2", "104", "join Alice", "interact Alice", "move Alice 1 0",
                "wait 2", "move Alice 1 0", "teleport Alice 5 5", "interact Alice");
        assertEquals(3, count(out, "[lobby] Alice is at 1.0, 0.0"), out);
        assertEquals(4, count(out, "[Alice] [book DSGVO by SampleAuthor]"), out);
    }

    @Test
    void acceptStatesWithoutTheProxysAnswer(@TempDir Path work) throws Exception {
        // Needs the built jar in target; the server loads it from the plugins folder of the work
        // folder.
        Files.copy(Path.of("target/DSGVO.jar"), Files.createDirectories(work.resolve("plugins")).resolve("DSGVO.jar"));
        List<String> asked = new ArrayList<>();
        // The callback records each player the lobby sends a channel message for, here the
        // question sent to the proxy.
        SpigotServer lobby = new SpigotServer("lobby", "1.18.2", work.toFile(), (channel, player, message) -> asked.add(player.getName()));
        Player alice = new StandInPlayer(lobby, "Alice", UUID.randomUUID(), List.of());
        String uuid = alice.getUniqueId().toString();
        // A deadline still ahead gives LOGINTIME and one already past gives NOCONNECTION, and
        // neither sends anything. With no deadline the lobby asks the proxy and, with no answer
        // yet, gives ERROR.
        AcceptListener.deadlines.put(uuid, System.currentTimeMillis() + 5000);
        assertEquals(AcceptCheckResult.LOGINTIME, AcceptListener.getAcceptState(alice));
        AcceptListener.deadlines.put(uuid, 0L);
        assertEquals(AcceptCheckResult.NOCONNECTION, AcceptListener.getAcceptState(alice));
        AcceptListener.deadlines.remove(uuid);
        assertEquals(List.of(), asked);
        assertEquals(AcceptCheckResult.ERROR, AcceptListener.getAcceptState(alice));
        assertEquals(List.of("Alice"), asked);
        lobby.stop();
    }

    @Test
    void agreecmdOpensTheAcceptBookAtBothVersions() throws Exception {
        for (String version : List.of("1.8.8", "1.18.2")) {
            String out = run(configured(), version, "104", "join Alice", "chat Alice /agreecmd");
            // The expected text is exact, newlines included: the check line, the book, then its
            // page with the link and the button.
            assertTrue(out.contains("[Alice] agreecmd check\n[Alice] [book DSGVO by SampleAuthor]\n"
                    + "[Alice] §c§aPlease accept our privacy policy and terms of service.\n§f\n"
                    + "§7You can find it here: http://yourserver.com\n {click OPEN_URL http://yourserver.com}"
                    + "§7Type §e/agree§7 or §eclick§7 on the button below.\n§f\n§c[Accept] {click RUN_COMMAND /agree} {hover §cAccept}\n"), out);
        }
    }

    @Test
    void colorizeTurnsCodesAndUmlautsOnBothSides() {
        // &a becomes §a, each %..% code becomes an umlaut and %s% becomes ß, and both plugins must
        // give the same result.
        String raw = "&a%ae%%oe%%ue%%AE%%OE%%UE%%s%";
        assertEquals("§aäöüÄÖÜß", Main.colorize(raw));
        assertEquals("§aäöüÄÖÜß", DsgvoListener.colorize(raw));
    }
}
