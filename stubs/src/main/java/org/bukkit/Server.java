// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit;

import java.util.List;
import java.util.Set;

import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    String getServerName();

    String getIp();

    String getMotd();

    int getMaxPlayers();

    String getShutdownMessage();

    GameMode getDefaultGameMode();

    boolean getAllowNether();

    boolean getAllowEnd();

    boolean getAllowFlight();

    int getAnimalSpawnLimit();

    int getAmbientSpawnLimit();

    int getMonsterSpawnLimit();

    int getSpawnRadius();

    int getTicksPerAnimalSpawns();

    int getTicksPerMonsterSpawns();

    int getViewDistance();

    String getWorldType();

    List<World> getWorlds();

    /**
     * Names as strings in this stub; Bukkit's own gives a Set of OfflinePlayer.
     */
    Set<String> getBannedPlayers();

    BukkitScheduler getScheduler();
}
