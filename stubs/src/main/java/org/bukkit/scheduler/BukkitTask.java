// Stand-in for the Minecraft server's API (org.bukkit): the plug-in never reads a task.
package org.bukkit.scheduler;

public interface BukkitTask {
}
