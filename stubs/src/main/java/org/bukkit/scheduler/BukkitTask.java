// Stand-in for the Bukkit API's BukkitTask: what runTaskLater answers; DSGVO keeps none.
package org.bukkit.scheduler;

public interface BukkitTask {
}
