// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
