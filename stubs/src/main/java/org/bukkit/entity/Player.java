// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    long getFirstPlayed();

    long getPlayerTime();

    Location getLocation();

    Location getBedSpawnLocation();

    World getWorld();

    double getHealth();

    int getFoodLevel();

    float getExp();

    int getExpToLevel();

    InetSocketAddress getAddress();

    /** The plug-in only prints it: null until the player is hurt. */
    Object getLastDamageCause();
}
