/*
 * Handles /agree. A player without a stored acceptance gets one saved, is added to the listener's
 * in-memory accepted list, sees the configured confirmation and has a check packet sent to their
 * current backend server. A player already on record is only re-cached and told so.
 */
package de.mivilor.DSGVO.Main;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public class AgreeCommand extends Command implements TabExecutor {

    public AgreeCommand(Plugin plugin) {
        super("agree");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (sender instanceof ProxiedPlayer) {
            ProxiedPlayer player = (ProxiedPlayer) sender;

            // Storage is keyed by the UUID string, so the record is written only the first time;
            // the IP and the epoch-millisecond time are both stored as strings.
            if (!PlayerStorage.hasAccepted(player.getUniqueId().toString())) {
                PlayerStorage.saveAcceptance(player.getUniqueId().toString(), player.getAddress().getAddress().toString(), System.currentTimeMillis() + "");
                // Adding to the shared list lifts the chat and server-switch blocks at once,
                // without waiting for a re-login.
                DsgvoListener.acceptedPlayers.add(player.getUniqueId().toString());
                sender.sendMessage(DsgvoListener.colorize(Main.acceptMessage));
                String acceptedValue;
                if (DsgvoListener.acceptedPlayers.contains(player.getUniqueId().toString())) {
                    acceptedValue = "y";
                } else {
                    acceptedValue = "n";
                }

                DsgvoListener.sendCheckPacket("Dsgvo_Check", player.getUniqueId().toString(), acceptedValue, player.getServer().getInfo());
            } else {
                // The contains check keeps duplicates out of the list, because onDisconnect
                // removes only one matching entry.
                if (!DsgvoListener.acceptedPlayers.contains(player.getUniqueId().toString())) {
                    DsgvoListener.acceptedPlayers.add(player.getUniqueId().toString());
                }
                sender.sendMessage(DsgvoListener.colorize(Main.alreadyAcceptedMessage));
            }

            return;
        }
        // Console and other non-player senders have no UUID or address, so they only get this
        // notice.
        sender.sendMessage(Main.Prefix + "This Command is only for Player!");
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        // Completions are offered only while typing the first argument, as a case-insensitive
        // prefix match; for example "d" yields DSGVO.
        if (args.length > 1 || args.length == 0) {
            return ImmutableSet.of();
        } else {
            Set<String> matches = new HashSet<>();

            if (args.length == 1) {
                String search = args[0].toLowerCase();
                if ("DSGVO".toLowerCase().startsWith(search)) {
                    matches.add("DSGVO");
                }
                if ("by".startsWith(search)) {
                    matches.add("by");
                }
                if ("ExampleDev".toLowerCase().startsWith(search)) {
                    matches.add("ExampleDev");
                }
            }

            return matches;
        }
    }

}
