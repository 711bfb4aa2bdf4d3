// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit;

import java.util.logging.Logger;

public class World {
    private final String name;
    private final long seed;

    public World(String name, long seed) {
        this.name = name;
        this.seed = seed;
    }

    public String getName() {
        return name;
    }

    public long getSeed() {
        return seed;
    }

    /** Logs what it was asked; nothing is drawn or destroyed. */
    public boolean createExplosion(Location location, float power, boolean setFire) {
        Logger.getLogger("Minecraft").info("Explosion at " + location + ", power " + power + ", fire " + setFire);
        return true;
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
