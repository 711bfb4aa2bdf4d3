/*
 * Runs as a Bukkit plugin that logs start and stop messages, registers three usage graphs with a
 * Metrics helper when enabled, and answers three commands by sending the sender coloured lines of
 * server or player data. onEnable and onDisable only log and set up metrics. onCommand matches the
 * command name case-insensitively and picks one of three report blocks. The static prefix is
 * shared by the log lines and the command output.
 */
package dev.melvaro.serverinfos;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import dev.melvaro.serverinfos.metrics.Metrics;

public class Main extends JavaPlugin {
	Server server = getServer();
	// CONSTS
	private final static String VERSAO = "R3.7";
	private final static String BUILD = "B38";
	/**
	 * Evaluated once when the class initializes, through the static Bukkit accessor, so the server
	 * must already exist before this class loads.
	 */
	private final static String bukkitVersion = Bukkit.getServer().getBukkitVersion();
	// OTHERS
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Static so every message and log line reuses the same coloured tag without rebuilding it.
	 */
	static String prefix = ChatColor.DARK_AQUA + "[" + ChatColor.GOLD
			+ " Server infos " + ChatColor.DARK_AQUA + "]"
			+ ChatColor.DARK_GREEN + " - ";

	public void onEnable() {
		// Startup message
		logger.info(prefix + ChatColor.GREEN + "I'm starting up. Please wait...");
		// Server loading called
		logger.info(prefix
				+ ChatColor.GREEN
				+ "I'm loaded correctly! I'm running on a "
				+ ChatColor.RED
				+ "BUKKIT SERVER.");
		// If the Metrics setup throws IOException, the error is only logged and enabling still
		// finishes, so the plugin works without graphs.
		try {
			Metrics metrics = new Metrics(this);
			Metrics.Graph versionGraph = metrics.createGraph("Plugin's version used");
			// Each plotter is labelled with the value being counted and reports 1, so each
			// installation adds one to the count for its version string.
			versionGraph.addPlotter(new Metrics.Plotter(VERSAO) {
				@Override
				public int getValue() {
					return 1;
				}

			});
			// Same pattern as the version graph, counting installations per build label.
			Metrics.Graph buildGraph = metrics.createGraph("Plugin's build used");
			buildGraph.addPlotter(new Metrics.Plotter(BUILD) {
				@Override
				public int getValue() {
					return 1;
				}
			});

			// Uses the Bukkit version read at class load, not re-read at this point.
			Metrics.Graph bukkitVersionGraph = metrics.createGraph("Bukkit's version used");
			bukkitVersionGraph.addPlotter(new Metrics.Plotter(bukkitVersion) {
				@Override
				public int getValue() {
					return 1;
				}

			});
			// Called after all three graphs have plotters, so they are in place before start runs.
			metrics.start();
		} catch (final IOException e) {
			logger.severe("[Metrics POWERED BY SERVERINFOS] " + e.getMessage());
		}
	}

	public void onDisable() {
		// Disabled message
		logger.info(prefix + ChatColor.RED
				+ "I'm now disabled. Thank you for using me! =D");
	}

	/**
	 * The name checks are exclusive, so at most one report block runs per call.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// INTERNAL
		if ((cmd.getName().equalsIgnoreCase("serverinternal"))
				&& ((sender.hasPermission("serverinfos.command.internal")) || (sender.isOp()))) {
			sender.sendMessage(ChatColor.GREEN + "############################");
			sender.sendMessage(ChatColor.GREEN + prefix + " > INTERNAL <");
			sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED
					+ getServer().getIp());
			sender.sendMessage(ChatColor.AQUA + "BUKKIT VERSION = "
					+ ChatColor.RED + getServer().getBukkitVersion());
			sender.sendMessage(ChatColor.AQUA + "MOTD = " + ChatColor.RED
					+ getServer().getMotd());
			sender.sendMessage(ChatColor.AQUA + "SERVER NAME = "
					+ ChatColor.RED + getServer().getServerName());
			sender.sendMessage(ChatColor.GREEN + "############################");
			// PERSONAL
		} else if ((cmd.getName().equalsIgnoreCase("serverpersonal"))) {
			// Consoles and other non-player senders are turned away before the cast to Player
			// below.
			if (!(sender instanceof Player)) {
				sender.sendMessage(prefix + "You can't use this command. It's just for players to avoid errors.");
				return true;
			}
			Player p = (Player) sender;
			sender.sendMessage(ChatColor.GREEN + "############################");
			sender.sendMessage(ChatColor.GREEN + prefix + " > PERSONAL <");
			sender.sendMessage(ChatColor.AQUA + "NICKNAME = " + ChatColor.RED
					+ sender.getName());
			sender.sendMessage(ChatColor.AQUA + "XP = " + ChatColor.RED
					+ (p.getExp()));
			// Halves the raw health value, so a health of 16 is shown as 8.
			sender.sendMessage(ChatColor.AQUA + "HEALTH = " + ChatColor.RED
					+ (p.getHealth() / 2));// IE: 16 / 2 = 8 :3
			sender.sendMessage(ChatColor.AQUA + "FOOD LEVEL = " + ChatColor.RED
					+ (p.getFoodLevel()));
			sender.sendMessage(ChatColor.AQUA + "OP? = " + ChatColor.RED
					+ sender.isOp());
			// Prints the sender object's hashCode value, which identifies the object in memory
			// rather than anything about the player.
			sender.sendMessage(ChatColor.AQUA + "(HASH CODE = " + ChatColor.RED
					+ sender.hashCode() + ChatColor.AQUA + ")");
			sender.sendMessage(ChatColor.GREEN + "############################");
		}
		// TECHNICAL
		if ((cmd.getName().equalsIgnoreCase("servertechnical"))
				&& ((sender.hasPermission("serverinfos.command.technical")) || (sender.isOp()))) {
			sender.sendMessage(ChatColor.GREEN + "############################");
			sender.sendMessage(ChatColor.GREEN + prefix + " > TECHNICAL <");
			sender.sendMessage(ChatColor.AQUA + "ALLOW NETHER? = "
					+ ChatColor.RED + getServer().getAllowNether());
			sender.sendMessage(ChatColor.AQUA + "ALLOW THE END? = "
					+ ChatColor.RED + getServer().getAllowEnd());
			sender.sendMessage(ChatColor.AQUA + "ALLOW FLIGHT? = "
					+ ChatColor.RED + getServer().getAllowFlight());
			sender.sendMessage(ChatColor.AQUA + "ANIMAL SPAWN LIMIT = "
					+ ChatColor.RED + getServer().getAnimalSpawnLimit());
			sender.sendMessage(ChatColor.AQUA + "AMBIENT SPAWN LIMIT = "
					+ ChatColor.RED + getServer().getAmbientSpawnLimit());
			sender.sendMessage(ChatColor.AQUA + "MONSTER SPAWN LIMIT = "
					+ ChatColor.RED + getServer().getMonsterSpawnLimit());
			sender.sendMessage(ChatColor.AQUA + "SPAWN RADIUS = "
					+ ChatColor.RED + getServer().getSpawnRadius());
			sender.sendMessage(ChatColor.AQUA + "TICKS PER ANIMAL SPAWNS = "
					+ ChatColor.RED + getServer().getTicksPerAnimalSpawns());
			sender.sendMessage(ChatColor.AQUA + "TICKS PER MONSTER SPAWNS = "
					+ ChatColor.RED + getServer().getTicksPerMonsterSpawns());
			sender.sendMessage(ChatColor.AQUA + "VIEW DISTANCE = "
					+ ChatColor.RED + getServer().getViewDistance());
			sender.sendMessage(ChatColor.AQUA + "WORLD TYPE = " + ChatColor.RED
					+ getServer().getWorldType());
			sender.sendMessage(ChatColor.GREEN + "############################");
		}
		// Returns true on every path, including denied or unmatched commands, so Bukkit never
		// prints the command's usage text.
		return true;
	}
}
