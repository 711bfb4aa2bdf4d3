/*
 * Bukkit plugin that logs credits when it starts, runs Metrics and, depending on the
 * EnableAutoUpdater setting, runs the updater. onCommand then answers six chat commands by sending
 * reports to whoever sent them. Those reports cover the server, its world settings, the plugin
 * itself and the calling player; two commands trigger actions instead: an explosion and the
 * updater. /serverinternal, /servertechnical and /siupdater need their permission node or op. The
 * other commands are not checked here. prefix and the static version strings are shared by the log
 * output and the chat replies.
 */
package dev.melvaro.serverinfos;

import dev.melvaro.serverinfos.metrics.Metrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    Server server = getServer();
    /**
     * VERSAO and BUILD are joined in the /serverinfos reply as "R" + VERSAO + " B" + BUILD, giving
     * "R5 BDEV69".
     */
    public static final String VERSAO = "5";
    public static final String BUILD = "DEV69";
    private static final String AUTOR = "ExampleDev";
    private static final String DEV = "Yes";
    private static final String CONTRIBUTOS = "HelperOne, HelperTwo.";
    /**
     * Computed once, when the class is first loaded, through the static Bukkit accessor. It
     * therefore holds the server name from that moment and depends on Bukkit's server already
     * being set.
     */
    private static final String BUKKIT = Bukkit.getServer().getServerName();
    /**
     * Same logger name that onEnable looks up again for the updater messages, so all of this
     * plugin's output lands in one log.
     */
    public final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Static colour-coded tag placed before most log lines and chat replies; ChatColor values turn
     * into formatting codes when concatenated.
     */
    static String prefix = ChatColor.DARK_AQUA + "[" + ChatColor.GOLD + " Server infos " + ChatColor.DARK_AQUA + "]"
            + ChatColor.DARK_GREEN + " - ";
    String PROXRELEASE = "http://dev.bukkit.org/server-mods/serverinfos/files/8-serverinfos-rtrue-true-btrue";
    
    
    /**
     * CONFIG.YML
     * 
     */
    private File customConfigFile = null;
    private FileConfiguration customConfig = null;

    @Override
    public void onEnable() {
        
        
        // Lowercased so that values such as "TRUE" or "False" still match the exact comparisons
        // further down.
        String autoUpdater = getConfig().getString("EnableAutoUpdater").toLowerCase();
        // The file is created only when it is still null, so a repeated enable reuses the same
        // config.yml path inside the plugin's data folder.
        if (customConfigFile == null) {
            customConfigFile = new File(this.getDataFolder(), "config.yml");
        }
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
        // Writes the bundled config.yml only if none exists yet. copyDefaults(true) makes keys
        // missing from the user's file take their bundled defaults.
        saveDefaultConfig();
        getConfig().options().copyDefaults(true);
        
        logger.info(prefix + ChatColor.GREEN + "I'm starting up. Please wait...");
        logger.info("");
        logger.info(prefix + "I'm loaded correctly! I'm running on a " + BUKKIT + ".");
        logger.info("=================CREDITS=================");
        logger.info("ExampleDev -> Developer, tester, codes, author;");
        logger.info("HelperOne  -> 'Check if console' code, opinions;");
        logger.info("HelperTwo  -> Testing/activating Metrics, opinions.");
        logger.info("=========================================");
        logger.info("");
        
        // A Metrics failure with IOException is logged as severe and does not stop the enable. The
        // auto-updater decision below still runs.
        try {
            final Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (final IOException e) {
            logger.severe("[Metrics POWERED BY SERVERINFOS] " + e.getMessage());
            
        }
        // Three-way choice: "true" runs the updater, "false" just logs that it is off, and any
        // other value logs an invalid-configuration error without updating.
        if ("true".equals(autoUpdater)) {
            updater();
        } else if ("false".equals(autoUpdater)) {
            Logger.getLogger("Minecraft").info("[SERVERINFOS] You've disabled autoupdater!");
        } else {
            Logger.getLogger("Minecraft").severe("[SERVERINFOS] Invalid Configuration file!");
        }
    }
    
    /**
     * Static so that both onEnable and the /siupdater command can call it. Each call builds a new
     * Update with the same fixed id.
     */
    public static void updater() {
        new Update(52261);
    }

    @Override
    public void onDisable() {
        logger.info(prefix + ChatColor.RED + "I'm now disabled. Thank you for using me! :D");
    }

    /**
     * Each command is tested in its own if with no else. A sender who lacks permission for a
     * guarded command gets no reply at all. The method always ends by returning true, so Bukkit
     * never shows the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        /**
         * /serverinternal
         */
        if (cmd.getName().equalsIgnoreCase("serverinternal")
                && (sender.hasPermission("serverinfos.command.internal") || sender.isOp())) {
            // The address service is asked off the main thread, so a slow answer can't freeze the
            // server; the report is sent from the main thread once the answer is in.
            getServer().getScheduler().runTaskAsynchronously(this, () -> {
                // Stays null if the request fails. The report then prints "null" as the external
                // address.
                String fetchedIp = null;
                try {
                    URL whatismyip = new URL("http://checkip.amazonaws.com");
                    // try-with-resources closes the stream even when reading fails. Only the first
                    // line of the reply is taken as the address.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(
                            whatismyip.openStream()))) {
                        fetchedIp = in.readLine();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into an effectively final local so the inner lambda can capture it.
                final String externalIp = fetchedIp;
                // Hands the result back to the main server thread. Sending messages and reading
                // server state happen there rather than on the async worker.
                getServer().getScheduler().runTask(this, () -> {
                    String ip = getServer().getIp();
                    sender.sendMessage(ChatColor.GREEN + "############################");
                    sender.sendMessage(ChatColor.GREEN + prefix + " > INTERNAL <");
                    sender.sendMessage(ChatColor.GREEN + "####### BUKKIT SERVER #######");
                    if (ip.startsWith("192")) {
                        sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED + getServer().getIp() + ChatColor.BOLD + " (INTERNAL IP)");
                    } else if (getServer().getIp().isEmpty() || ip.startsWith("localhost")) {
                        sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED + getServer().getIp() + ChatColor.BOLD + " (YOU AREN'T USING AN 'IP'");

                    }
                    sender.sendMessage(ChatColor.AQUA + "EXTERNAL IP = " + ChatColor.RED + externalIp);
                    sender.sendMessage(ChatColor.AQUA + "BUKKIT VERSION = " + ChatColor.RED + getServer().getBukkitVersion());
                    sender.sendMessage(ChatColor.AQUA + "NAME = " + ChatColor.RED + getServer().getName());
                    sender.sendMessage(ChatColor.AQUA + "VERSION = " + ChatColor.RED + getServer().getVersion());
                    sender.sendMessage(ChatColor.AQUA + "MOTD = " + ChatColor.RED + getServer().getMotd());

                    sender.sendMessage(ChatColor.AQUA + "SERVER NAME = " + ChatColor.RED + getServer().getServerName());

                    sender.sendMessage(ChatColor.AQUA + "MAX PLAYERS = " + ChatColor.RED + getServer().getMaxPlayers());
                    sender.sendMessage(ChatColor.AQUA + "SHUTDOWN MESSAGE = " + ChatColor.RED + getServer().getShutdownMessage());
                    sender.sendMessage(ChatColor.AQUA + "DEFAULT GAMEMODE = " + ChatColor.RED + getServer().getDefaultGameMode());
                    sender.sendMessage(ChatColor.GREEN + "########## MEMORY ##########");
                    // Bytes are divided by 1024*1024 with long integer division, so 536870912
                    // bytes shows as 512MB. Any remainder is dropped.
                    sender.sendMessage(ChatColor.AQUA + "TOTAL MEMORY = " + ChatColor.RED + ((Runtime.getRuntime().totalMemory()) / (1024L * 1024L)) + "MB");
                    sender.sendMessage(ChatColor.AQUA + "MAX MEMORY = " + ChatColor.RED + ((Runtime.getRuntime().maxMemory()) / (1024L * 1024L)) + "MB");
                    sender.sendMessage(ChatColor.AQUA + "FREE MEMORY = " + ChatColor.RED + ((Runtime.getRuntime().freeMemory()) / (1024L * 1024L)) + "MB");
                    sender.sendMessage(ChatColor.GREEN + "############################");
                });
            });
        }
        /**
         * /servertechnical
         */
        if (cmd.getName().equalsIgnoreCase("servertechnical")
                && (sender.hasPermission("serverinfos.command.technical") || sender.isOp())) {
            sender.sendMessage(ChatColor.GREEN + "############################");
            // Each of these starts as "No" and is set from the matching server flag before being
            // sent.
            String allowNether = "No";
            String allowEnd = "No";
            String allowFlight = "No";

            sender.sendMessage(ChatColor.GREEN + prefix + " > TECHNICAL <");

            if (!getServer().getAllowNether()) {
                allowNether = "No";
            } else {
                allowNether = "Yes";
            }
            sender.sendMessage(ChatColor.AQUA + "ALLOW NETHER? = " + ChatColor.RED + allowNether);
            if (!getServer().getAllowEnd()) {
                allowEnd = "No";
            } else {
                allowEnd = "Yes";
            }
            sender.sendMessage(ChatColor.AQUA + "ALLOW THE END? = " + ChatColor.RED + allowEnd);

            if (!getServer().getAllowFlight()) {

                allowFlight = "No";
            } else {

                allowFlight = "Yes";
            }
            sender.sendMessage(ChatColor.AQUA + "ALLOW FLIGHT? = " + ChatColor.RED + allowFlight);
            sender.sendMessage(ChatColor.AQUA + "ANIMAL SPAWN LIMIT = " + ChatColor.RED + getServer().getAnimalSpawnLimit());
            sender.sendMessage(ChatColor.AQUA + "AMBIENT SPAWN LIMIT = " + ChatColor.RED + getServer().getAmbientSpawnLimit());
            sender.sendMessage(ChatColor.AQUA + "MONSTER SPAWN LIMIT = " + ChatColor.RED + getServer().getMonsterSpawnLimit());
            sender.sendMessage(ChatColor.AQUA + "SPAWN RADIUS = " + ChatColor.RED + getServer().getSpawnRadius());
            sender.sendMessage(ChatColor.AQUA + "TICKS PER ANIMAL SPAWNS = " + ChatColor.RED + getServer().getTicksPerAnimalSpawns());
            sender.sendMessage(ChatColor.AQUA + "TICKS PER MONSTER SPAWNS = " + ChatColor.RED + getServer().getTicksPerMonsterSpawns());
            sender.sendMessage(ChatColor.AQUA + "VIEW DISTANCE = " + ChatColor.RED + getServer().getViewDistance());
            sender.sendMessage(ChatColor.AQUA + "WORLD TYPE = " + ChatColor.RED + getServer().getWorldType());
            // The world and banned-player collections are printed through their toString form.
            sender.sendMessage(ChatColor.AQUA + "WORLDS (LIST) = " + ChatColor.RED + Bukkit.getServer().getWorlds());
            sender.sendMessage(ChatColor.AQUA + "BANNED PLAYERS (LIST) = " + ChatColor.RED + Bukkit.getServer().getBannedPlayers());
            // The seed needs a world, so it is only shown when the sender is a player; the console
            // gets the report without it.
            if (sender instanceof Player) {
                Player p = (Player) sender;
                sender.sendMessage(ChatColor.AQUA + "WORLD SEED = " + ChatColor.RED + p.getWorld().getSeed());

            }
            sender.sendMessage(ChatColor.GREEN + "############################");
        }
        // No permission check; any sender can see the plugin's version, author and contributor
        // strings.
        if (cmd.getName().equalsIgnoreCase("serverinfos")) {
            sender.sendMessage("############################");
            sender.sendMessage(prefix + "ServerINFOS INFORMATIONS");
            sender.sendMessage("VERSION = " + ChatColor.RED + "R" + VERSAO + " B" + BUILD);
            sender.sendMessage("DEVELOPMENT BUILD? = " + ChatColor.RED + DEV);
            sender.sendMessage("AUTHOR = " + ChatColor.RED + AUTOR);
            sender.sendMessage("CONTRIBUITONS = " + ChatColor.RED + CONTRIBUTOS);
            sender.sendMessage("############################");
        }
        // Creates an explosion of power 4 with fire at the player's own location. The console is
        // refused because it has no location.
        if (cmd.getName().equalsIgnoreCase("fun")) {
            if (sender instanceof Player) {
            Player p = (Player)sender;
            p.getWorld().createExplosion(p.getLocation(), 4F, true);
            } else {
                sender.sendMessage(prefix + "You can't use this command. It's just for players to avoid errors.");
                
            }
        }
        // Players only, since every line reads state from the Player object.
        if (cmd.getName().equalsIgnoreCase("serverpersonal")) {

            if (sender instanceof Player) {
                Player p = (Player) sender;
                sender.sendMessage(ChatColor.GREEN + "############################");
                sender.sendMessage(ChatColor.GREEN + prefix + " > PERSONAL <");
                sender.sendMessage(ChatColor.GREEN + "######### TIMES ############");
                sender.sendMessage(ChatColor.AQUA + "FIRST TIME PLAYED = " + ChatColor.RED + p.getFirstPlayed());
                sender.sendMessage(ChatColor.AQUA + "ONLINE TIME = " + ChatColor.RED + p.getPlayerTime());
                sender.sendMessage(ChatColor.GREEN + "######### OTHER ###########");
                sender.sendMessage(ChatColor.AQUA + "LOCATION = " + ChatColor.RED + p.getLocation());
                sender.sendMessage(ChatColor.AQUA + "NICKNAME = " + ChatColor.RED + sender.getName());
                // The health value is halved before display, so a value of 20 shows as 10.
                sender.sendMessage(ChatColor.AQUA + "HEALTH = " + ChatColor.RED + (p.getHealth() / 2));
                sender.sendMessage(ChatColor.AQUA + "FOOD LEVEL = " + ChatColor.RED + p.getFoodLevel());
                sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED + p.getAddress());
                sender.sendMessage(ChatColor.AQUA + "OP = " + ChatColor.RED + sender.isOp());
                sender.sendMessage(ChatColor.AQUA + "XP = " + ChatColor.RED + p.getExpToLevel());
                sender.sendMessage(ChatColor.AQUA + "BEDSPAWN LOC. = " + ChatColor.RED + p.getBedSpawnLocation());
                sender.sendMessage(ChatColor.AQUA + "LAST DAMAGE CAUSE = " + ChatColor.RED + p.getLastDamageCause());
                sender.sendMessage(ChatColor.AQUA + "CURRENT WORLD = " + ChatColor.RED + p.getWorld());
                sender.sendMessage(ChatColor.AQUA + "YOUR IP = " + ChatColor.RED + p.getAddress());
                // Prints the sender object's hashCode as an extra identifier.
                sender.sendMessage(ChatColor.AQUA + "(HASH CODE = " + ChatColor.RED + sender.hashCode() + ChatColor.AQUA + ")");
                sender.sendMessage(ChatColor.GREEN + "#############################");
            } else {
                sender.sendMessage(prefix + "You can't use this command. It's just for players to avoid errors.");
                
            }
        }
        // Runs the same updater as startup, but on demand and regardless of the EnableAutoUpdater
        // setting. It still requires the siupdater permission or op.
        if (cmd.getName().equalsIgnoreCase("siupdater")
                && (sender.hasPermission("serverinfos.command.siupdater") || sender.isOp())) {
            updater();
        }
        return true;
    }
}
