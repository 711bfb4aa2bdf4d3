// Stand-in for the Minecraft server: it loads one plug-in jar as the real server does, takes its
// settings from server.properties and reads commands from its console. No game, world or network runs.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, BukkitScheduler {
    private static final String USAGE = "Usage: join NAME | damage NAME AMOUNT | as NAME COMMAND ARGS | op NAME | perm NAME NODE | ban NAME | stop";

    private final Logger logger = Logger.getLogger("Minecraft");
    private final Properties properties = new Properties();
    private final long started = System.currentTimeMillis();
    private final World world;
    private final Set<String> banned = new TreeSet<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final CommandSender console = new Sender("CONSOLE");
    private JavaPlugin plugin;
    private Map<String, Object> commands;

    /** Started in the server folder with one plug-in jar: java -jar stubs.jar PLUGIN.jar */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        StandInServer server = new StandInServer(new File("server.properties"));
        Bukkit.setServer(server);
        server.load(new File(args[0]));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) {
                server.run(line.trim().split("\\s+"));
            }
        }
        server.logger.info("Disabling " + server.plugin.getName());
        server.plugin.onDisable();
        System.exit(0);
    }

    StandInServer(File settings) throws IOException {
        if (settings.exists()) {
            try (Reader reader = Files.newBufferedReader(settings.toPath())) {
                properties.load(reader);
            }
        }
        String seed = setting("level-seed", "");
        long value;
        try {
            value = Long.parseLong(seed);
        } catch (NumberFormatException e) {
            value = seed.isEmpty() ? new Random().nextLong() : seed.hashCode();
        }
        world = new World(setting("level-name", "world"), value);
    }

    /** Reads plugin.yml from the jar, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    private void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        String version = String.valueOf(description.get("version"));
        commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, version, new File("plugins", name));
        logger.info("Enabling " + name + " " + version);
        plugin.onEnable();
    }

    private synchronized void run(String[] words) {
        try {
            switch (words[0]) {
                case "join":
                    // A banned name can still join, because the ban list is only kept for
                    // getBannedPlayers; the real server refuses banned players.
                    players.put(words[1], new StandInPlayer(words[1]));
                    System.out.println(words[1] + " joined the game");
                    break;
                case "damage":
                    // Health drops by the raw amount and may go below zero with no death, unlike
                    // the game, which keeps health at zero or above.
                    player(words[1]).health -= Double.parseDouble(words[2]);
                    System.out.println(words[1] + " took " + words[2] + " damage");
                    break;
                case "as":
                    command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "op":
                    player(words[1]).op = true;
                    System.out.println(words[1] + " is now an operator");
                    break;
                case "perm":
                    player(words[1]).permissions.add(words[2]);
                    System.out.println(words[1] + " now has " + words[2]);
                    break;
                case "ban":
                    banned.add(words[1]);
                    System.out.println(words[1] + " is banned");
                    break;
                default:
                    command(console, words);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println(USAGE);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " has not joined");
        }
        return player;
    }

    /** Hands a command of plugin.yml to the plug-in; an exception it throws is logged, as the real server does. */
    private void command(CommandSender sender, String[] words) {
        String name = words[0].toLowerCase();
        // Only command names listed in plugin.yml match here; aliases are not looked up, unlike
        // Bukkit.
        if (!commands.containsKey(name)) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            // The boolean that onCommand returns is ignored here, but Bukkit sends the command's
            // usage message when it is false.
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + name + "' in plugin " + plugin.getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private String setting(String key, String fallback) {
        return properties.getProperty(key, fallback).trim();
    }

    private int number(String key, int fallback) {
        return Integer.parseInt(setting(key, String.valueOf(fallback)));
    }

    private boolean flag(String key, boolean fallback) {
        return Boolean.parseBoolean(setting(key, String.valueOf(fallback)));
    }

    public String getName() { return "Stand-in server"; }
    public String getVersion() { return "1.0 (stand-in)"; }
    public String getBukkitVersion() { return "1.0-standin"; }
    public String getServerName() { return setting("server-name", "Unknown Server"); }
    public String getIp() { return setting("server-ip", ""); }
    public String getMotd() { return setting("motd", "A Minecraft Server"); }
    public int getMaxPlayers() { return number("max-players", 20); }
    public String getShutdownMessage() { return setting("shutdown-message", "Server closed"); }
    public GameMode getDefaultGameMode() { return GameMode.valueOf(setting("gamemode", "survival").toUpperCase()); }
    public boolean getAllowNether() { return flag("allow-nether", true); }
    public boolean getAllowEnd() { return flag("allow-end", true); }
    public boolean getAllowFlight() { return flag("allow-flight", false); }
    /**
     * These spawn settings are read from server.properties under dotted keys, but the real server
     * takes them from bukkit.yml.
     */
    public int getAnimalSpawnLimit() { return number("spawn-limits.animals", 15); }
    public int getAmbientSpawnLimit() { return number("spawn-limits.ambient", 15); }
    public int getMonsterSpawnLimit() { return number("spawn-limits.monsters", 70); }
    public int getSpawnRadius() { return number("spawn-protection", 16); }
    public int getTicksPerAnimalSpawns() { return number("ticks-per.animal-spawns", 400); }
    public int getTicksPerMonsterSpawns() { return number("ticks-per.monster-spawns", 1); }
    public int getViewDistance() { return number("view-distance", 10); }
    public String getWorldType() { return setting("level-type", "DEFAULT"); }
    public List<World> getWorlds() { return List.of(world); }
    public Set<String> getBannedPlayers() { return banned; }
    public BukkitScheduler getScheduler() { return this; }
    /**
     * Each call starts a new thread and returns null, where Bukkit's scheduler returns a
     * BukkitTask.
     */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { new Thread(task).start(); return null; }
    /**
     * The task runs at once on the caller's thread and null is returned, whereas Bukkit runs it on
     * the main thread at a later tick and returns a BukkitTask.
     */
    public synchronized BukkitTask runTask(Plugin plugin, Runnable task) { task.run(); return null; }

    /** The console: op, with every permission; what it is sent is printed. */
    private static class Sender implements CommandSender {
        private final String name;
        boolean op = true;

        Sender(String name) {
            this.name = name;
        }

        public void sendMessage(String message) { System.out.println(message); }

        public boolean hasPermission(String node) { return true; }

        public boolean isOp() { return op; }

        public String getName() { return name; }
    }

    /** A player with a new player's values, at the main world's spawn. */
    private class StandInPlayer extends Sender implements Player {
        private final Set<String> permissions = new HashSet<>();
        private final long firstPlayed = System.currentTimeMillis();
        private double health = 20;
        private final InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 50000 + players.size());

        StandInPlayer(String name) {
            super(name);
            op = false;
        }

        @Override
        public void sendMessage(String message) { System.out.println("[" + getName() + "] " + message); }

        /**
         * Only nodes granted with perm count here, so op is ignored; in Bukkit an op also has
         * every node whose default is op.
         */
        @Override
        public boolean hasPermission(String node) { return permissions.contains(node); }

        public long getFirstPlayed() { return firstPlayed; }
        /** The world's time in ticks, 20 a second since the server started. */
        public long getPlayerTime() { return (System.currentTimeMillis() - started) / 50; }
        public Location getLocation() { return new Location(world, 0, 64, 0); }
        public Location getBedSpawnLocation() { return null; }
        public World getWorld() { return world; }
        public double getHealth() { return health; }
        /**
         * Food level and experience are fixed here and never change, unlike a real player's.
         */
        public int getFoodLevel() { return 20; }
        public float getExp() { return 0; }
        public int getExpToLevel() { return 7; }
        public InetSocketAddress getAddress() { return address; }
        public Object getLastDamageCause() { return null; }
    }
}
