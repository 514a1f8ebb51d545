/*
 * Enforces acceptance on the proxy. An in-memory list of accepted player UUIDs is filled at login
 * from storage or by /agree, and cleared at disconnect. Chat commands and server switches by
 * players not on the list are checked against the config and, when blocked, cancelled while the
 * policy is shown again. Backend servers ask over the dsgvo:dsgvo channel whether a player
 * accepted and get a y or n answer back on the same channel.
 */
package de.mivilor.DSGVO.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class DsgvoListener implements Listener {

    /**
     * Wrapped as a synchronized list so that adds, removes and lookups from event and command
     * handlers don't interleave; entries live only while the player is online.
     */
    public static List<String> acceptedPlayers = Collections.synchronizedList(new ArrayList<>());
    public static HashMap<String, String> playerCache = new HashMap<>();

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        // Messages on other channels are ignored; the payload starts with a subchannel name in
        // DataOutputStream's UTF format.
        if (event.getTag().equalsIgnoreCase("dsgvo:dsgvo")) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(event.getData()));
            try {

                String subchannel = in.readUTF();
                if (subchannel.equals("Dsgvo_Check")) {
                    // The receiver is looked up as a player by its string form, and the reply goes
                    // to that player's current server.
                    ServerInfo server = BungeeCord.getInstance().getPlayer(event.getReceiver().toString()).getServer().getInfo();
                    ProxiedPlayer player = BungeeCord.getInstance().getPlayer(event.getReceiver().toString());
                    String playerName = in.readUTF();

                    String accepted;
                    if (acceptedPlayers.contains(player.getUniqueId().toString())) {
                        accepted = "y";
                    } else {
                        accepted = "n";
                    }

                    sendCheckPacket(subchannel, player.getUniqueId().toString(), accepted, server);
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Writes three UTF strings in this order: subchannel, UUID, then the y or n flag. The reading
     * side must call readUTF three times in the same order.
     */
    public static void sendCheckPacket(String subchannel, String uuid, String accepted, ServerInfo server) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);

        try {
            out.writeUTF(subchannel); // Subchannel name
            out.writeUTF(uuid); // Player UUID

            out.writeUTF(accepted); // Accepted flag (y/n)
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        server.sendData("dsgvo:dsgvo", b.toByteArray());
    }

    @EventHandler
    public void onPostLogin(PostLoginEvent e) {
        ProxiedPlayer player = e.getPlayer();

        // A player with a stored acceptance is cached straight away, so later chat and switch
        // checks need no database lookup; everyone else sees the policy on joining.
        if (!PlayerStorage.hasAccepted(player.getUniqueId().toString())) {
            sendPolicyMessage(player);
        } else {
            acceptedPlayers.add(player.getUniqueId().toString());
        }
        // Either proxy permission qualifies a player for the update notice, which appears only
        // after a check has found a newer version.
        if (player.hasPermission("bungeecord.command.list") || player.hasPermission("bungeecord.command.server")) {
            if (UpdateChecker.updateAvailable) {
                player.sendMessage(Main.Prefix);
                player.sendMessage(Main.Prefix + "Update is " + ChatColor.YELLOW + "available!" + ChatColor.GRAY + " New version " + ChatColor.YELLOW + ChatColor.BOLD + UpdateChecker.latestVersion);
                player.sendMessage(Main.Prefix + "https://www.spigotmc.org/resources/dsgvo-and-gdpr-confirmation-1-8-1-12.57326/");
                player.sendMessage(Main.Prefix);
            }
        }
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent e) {
        ProxiedPlayer player = e.getPlayer();

        if (acceptedPlayers.contains(player.getUniqueId().toString())) {
            acceptedPlayers.remove(player.getUniqueId().toString());
        }
    }

    /**
     * HIGHEST priority runs this handler after lower-priority listeners, so its cancellation has
     * the final say.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(ChatEvent e) {
        ProxiedPlayer player = (ProxiedPlayer) e.getSender();

        if (!acceptedPlayers.contains(player.getUniqueId().toString())) {
            Boolean unacceptedCommand = false;
            // Only the first slash is removed and the text is lowercased, and blocked entries
            // match as prefixes. For example, "/Stats top" becomes "stats top", which starts with
            // "stats" and is cancelled. Plain chat is never blocked because of the isCommand test.
            String cmd = e.getMessage().replaceFirst("/", "").toLowerCase();

            for (String command : Main.blockedCommands) {
                if (e.isCommand() && cmd.startsWith(command.toLowerCase())) {
                    unacceptedCommand = true;
                }
            }

            if (unacceptedCommand) {
                e.setCancelled(true);
                sendPolicyMessage(player);
            }

        }

    }

    @EventHandler
    public void onServerConnect(ServerConnectEvent e) {
        ProxiedPlayer player = e.getPlayer();

        // With AllowServerSwitch true, unaccepted players switch freely. Otherwise only connects
        // the proxy makes itself pass: joining, lobby fallback and redirects after a kick or a
        // downed server.
        if (!acceptedPlayers.contains(player.getUniqueId().toString()) && !Main.allowServerSwitch) {
            Boolean allowedReason = false;

            if (e.getReason().equals(ServerConnectEvent.Reason.JOIN_PROXY)) {
                allowedReason = true;
            }

            if (e.getReason().equals(ServerConnectEvent.Reason.LOBBY_FALLBACK)) {
                allowedReason = true;
            }

            if (e.getReason().equals(ServerConnectEvent.Reason.KICK_REDIRECT)) {
                allowedReason = true;
            }

            if (e.getReason().equals(ServerConnectEvent.Reason.SERVER_DOWN_REDIRECT)) {
                allowedReason = true;
            }

            if (!allowedReason) {
                e.setCancelled(true);
                sendPolicyMessage(player);
            }

        }

    }

    /**
     * Each configured line carries the same hover text and click-to-open link; the final accept
     * button runs /agree when clicked, followed by an empty line.
     */
    public void sendPolicyMessage(ProxiedPlayer player) {
        for (String msg : Main.messages) {

            TextComponent message = new TextComponent(colorize(msg));
            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GRAY + colorize(Main.link)).create()));
            message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, colorize(Main.link)));

            player.sendMessage(message);
        }

        TextComponent message = new TextComponent(colorize(Main.acceptText));
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/agree"));

        player.sendMessage(message);
        player.sendMessage("");
    }

    /**
     * Turns & into the section sign used for color codes, then the percent placeholders into
     * German umlauts and sharp s; "&a%ae%" becomes "§aä".
     */
    public static String colorize(String msg) {
        return msg.replace("&", "§")
                .replace("%ae%", "ä")
                .replace("%oe%", "ö")
                .replace("%ue%", "ü")
                .replace("%AE%", "Ä")
                .replace("%OE%", "Ö")
                .replace("%UE%", "Ü")
                .replace("%s%", "ß");
    }
}
