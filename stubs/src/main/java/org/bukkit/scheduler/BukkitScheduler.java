// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs task on a thread of its own. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Runs task on the server's main thread, between two commands. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
