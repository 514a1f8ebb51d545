// Stand-in for the Bukkit API's Command: handed to onCommand, DSGVO reads the label instead.
package org.bukkit.command;

public class Command {
}
