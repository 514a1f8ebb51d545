/*
 * Registers /dsgvo, which prints a short credit block framed by lines holding only the prefix, and
 * offers the same fixed tab completions as /agree.
 */
package de.mivilor.DSGVO.Main;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public class DsgvoCommand extends Command implements TabExecutor {

    public DsgvoCommand(Plugin plugin) {
        // The plugin argument is not kept; only the command name is registered.
        super("dsgvo");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        sender.sendMessage(Main.Prefix);
        sender.sendMessage(Main.Prefix + "Plugin by " + ChatColor.YELLOW + ChatColor.UNDERLINE + "ExampleDev" + ChatColor.GRAY + " Download on " + ChatColor.YELLOW + ChatColor.BOLD + "Spigot!");
        sender.sendMessage(Main.Prefix + "https://www.spigotmc.org/resources/dsgvo-and-gdpr-confirmation-1-8-1-12.57326/");
        sender.sendMessage(Main.Prefix);

    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        // Only a single argument gets completions, matched case-insensitively by prefix; "b"
        // yields by, and an empty argument yields all three words.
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
