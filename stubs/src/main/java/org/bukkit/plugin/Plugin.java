// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    /**
     * Bukkit has this only as getDescription().getVersion().
     */
    String getVersion();

    File getDataFolder();

    Server getServer();
}
