/*
 * Tests the proxy plugin in two ways. Some tests go through run(), which starts the network, types
 * lines and checks the printed text. Others call DsgvoListener handlers directly with events built
 * around player(). configured() drops the DSGVO table on each call, so store() must come after it.
 * The direct tests set static state that stays set for later tests in the same JVM:
 * Main.blockedCommands, Main.allowServerSwitch and DsgvoListener.acceptedPlayers.
 */
package de.mivilor.DSGVO.Main;

import static de.mivilor.ExampleNetwork.configured;
import static de.mivilor.ExampleNetwork.count;
import static de.mivilor.ExampleNetwork.run;
import static de.mivilor.ExampleNetwork.sql;
import static de.mivilor.ExampleNetwork.store;
import static de.mivilor.ExampleNetwork.useTestDatabase;
import static de.mivilor.ExampleNetwork.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent.Reason;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The proxy's jobs (the check's answer and the update check in NetworkIT) and the rules they rest on. */
class ProxyJobsIT {
    /**
     * The policy line with the accept button; counting it tells how often the policy was sent.
     */
    private static final String POLICY = "[Alice] §a[agree] {click RUN_COMMAND /agree}";

    private static ProxiedPlayer player(UUID uuid) {
        // Its toString is Alice and getUniqueId answers the given UUID. Every other member apart
        // from equals and hashCode answers null.
        return BungeeCord.answer(ProxiedPlayer.class, "Alice", (member, args) -> member.equals("getUniqueId") ? uuid : null);
    }

    @Test
    void firstStartWritesTheDefaultsAndTheNextUsesTheEditedConfig(@TempDir Path work) throws Exception {
        // Dropping the table lets the final empty SELECT show that the plugin created the table
        // anew and stored no row for a mere join.
        sql("DROP TABLE IF EXISTS DSGVO");
        String first = run(work, "1.18.2", "104");
        // The defaults name user root and database mysql on localhost instead of the test account,
        // so the first start cannot connect.
        assertTrue(first.contains("[MySQL] Connection to MySQL failed!"), first);
        Path config = work.resolve("proxy/plugins/DSGVO/config.yml");
        String defaults = Files.readString(config);
        for (String line : List.of("Username: root", "Host: localhost", "- '&7You can find it here: http://yourserver.com'",
                "Link: http://yourserver.com", "Accept: '&a[agree]'", "- friend", "AllowServerSwitch: true", "AcceptMessage: ", "AlreadyAcceptedMessage: ")) {
            assertTrue(defaults.contains(line), line + " in " + defaults);
        }
        // Pointing the config at the test database and changing the button text shows that the
        // second start reads the edited file.
        Files.writeString(config, useTestDatabase(defaults).replace("&a[agree]", "&a[I agree]"));
        String next = run(work, "1.18.2", "104", "join Alice");
        assertTrue(next.contains("[MySQL] Successfully connected") && next.contains("[Alice] §a[I agree]"), next);
        assertEquals(List.of(), sql("SELECT * FROM DSGVO"));
    }

    @Test
    void configWithoutMysqlUsernameIsWrittenAnew(@TempDir Path work) throws Exception {
        Path config = Files.createDirectories(work.resolve("proxy/plugins/DSGVO")).resolve("config.yml");
        // This config has a Link but no MySQL Username, so the start writes the whole file anew
        // with defaults and the custom Link is lost.
        Files.writeString(config, "Link: http://mine.example\n");
        run(work, "1.18.2", "104");
        String written = Files.readString(config);
        assertTrue(written.contains("Username: root") && written.contains("Link: http://yourserver.com"), written);
    }

    @Test
    void policyOnLoginForPlayersWithoutAcceptance() throws Exception {
        Path work = configured();
        // Bob's stored row means only Alice is sent the policy.
        store("Bob");
        String out = run(work, "1.18.2", "104", "join Alice", "join Bob");
        assertTrue(out.contains("[Alice] §aPlease accept our privacy policy and terms of service. {click OPEN_URL http://yourserver.com} {hover §7http://yourserver.com}"), out);
        assertTrue(out.contains(POLICY), out);
        assertFalse(out.contains("[Bob] §a"), out);
    }

    @Test
    void agreeStoresTheAcceptanceAndTellsTheServer() throws Exception {
        long before = System.currentTimeMillis();
        // After the first /agree the move reaches the lobby and the second /agree gets the
        // already-accepted reply. The console gets the players-only reply, and one row is stored.
        String out = run(configured(), "1.18.2", "104", "join Alice", "wait 2", "chat Alice /agree", "move Alice 1 0", "chat Alice /agree", "console agree");
        List<String> rows = sql("SELECT * FROM DSGVO");
        assertEquals(1, rows.size(), out);
        // The columns are the UUID, the socket address text with its leading slash, and TIME in
        // epoch milliseconds, which must fall inside this test's time window.
        String[] row = rows.get(0).split(" ");
        assertEquals(List.of(uuid("Alice"), "/127.0.0.1"), List.of(row[0], row[1]));
        assertTrue(Long.parseLong(row[2]) >= before && Long.parseLong(row[2]) <= System.currentTimeMillis(), row[2]);
        assertTrue(out.contains("[Alice] §7[§eDSGVO§7] You accepted the privacy policy and terms of service."), out);
        assertTrue(out.contains("[lobby] Alice is at 1.0, 0.0"), out);
        assertTrue(out.contains("[Alice] §7[§eDSGVO§7] You already accepted."), out);
        assertTrue(out.contains("[proxy] §7[§eDSGVO§7] This Command is only for Player!"), out);
    }

    @Test
    void blockedCommandsWaitForTheAcceptance() throws Exception {
        // /stats before /agree is cancelled and sends the policy again, so there are two sends
        // counting the one at login. /help is not blocked, and /stats after /agree reaches the
        // lobby once.
        String out = run(configured(), "1.18.2", "104", "join Alice", "chat Alice /stats", "chat Alice /help", "chat Alice /agree", "chat Alice /stats");
        assertEquals(2, count(out, POLICY), out);
        assertTrue(out.contains("[lobby] <Alice> /help"), out);
        assertEquals(1, count(out, "[lobby] <Alice> /stats"), out);
    }

    @Test
    void blockedCommandsMatchAtTheStartOfACommand() {
        Main.blockedCommands = List.of("stats");
        ProxiedPlayer player = player(UUID.randomUUID());
        // A fresh random UUID has no acceptance. A blocked name matches only as a prefix after a
        // slash: /stats and /statsboard are cancelled, while stats, /mystats and hi stats pass.
        for (String message : List.of("/stats", "stats", "/statsboard", "/mystats", "hi stats")) {
            ChatEvent event = new ChatEvent(player, null, message);
            new DsgvoListener().onChat(event);
            assertEquals(message.startsWith("/stats"), event.isCancelled(), message);
        }
    }

    @Test
    void serverSwitchWaitsForTheAcceptance() throws Exception {
        // The first connect is refused with the policy, so survival appears once, after /agree.
        // Lobby appears once, from the login.
        String out = run(configured(), "1.18.2", "104", "join Alice", "connect Alice survival", "chat Alice /agree", "connect Alice survival");
        assertEquals(2, count(out, POLICY), out);
        assertEquals(1, count(out, "[proxy] Alice is on lobby"), out);
        assertEquals(1, count(out, "[proxy] Alice is on survival"), out);
    }

    @Test
    void onlyJoinFallbackAndRedirectsSwitchBeforeTheAcceptance() {
        // With switching off, a player without an acceptance may only join, fall back or be
        // redirected; any other Reason must be cancelled.
        Main.allowServerSwitch = false;
        EnumSet<Reason> allowed = EnumSet.of(Reason.JOIN_PROXY, Reason.LOBBY_FALLBACK, Reason.KICK_REDIRECT, Reason.SERVER_DOWN_REDIRECT);
        for (Reason reason : Reason.values()) {
            ServerConnectEvent event = new ServerConnectEvent(player(UUID.randomUUID()), null, reason, null);
            new DsgvoListener().onServerConnect(event);
            assertEquals(!allowed.contains(reason), event.isCancelled(), reason.name());
        }
    }

    @Test
    void dsgvoShowsTheInfoAndBothCommandsComplete() throws Exception {
        // console dsgvo prints the plugin info, and the tab lines must together print the three
        // listed completions.
        String out = run(configured(), "1.18.2", "104", "join Alice", "console dsgvo", "tab Alice /dsgvo d", "tab Alice /agree e", "tab Alice /agree b");
        assertTrue(out.contains("[proxy] §7[§eDSGVO§7] Plugin by §e§nExampleDev"), out);
        for (String completion : List.of("[DSGVO]", "[ExampleDev]", "[by]")) {
            assertTrue(out.contains("[Alice] tab: " + completion), completion + " in " + out);
        }
    }

    @Test
    void disconnectForgetsTheAcceptance() {
        UUID uuid = UUID.randomUUID();
        // acceptedPlayers holds UUID strings, and a disconnect must remove the player's entry.
        DsgvoListener.acceptedPlayers.add(uuid.toString());
        new DsgvoListener().onDisconnect(new PlayerDisconnectEvent(player(uuid)));
        assertFalse(DsgvoListener.acceptedPlayers.contains(uuid.toString()));
    }
}
