/*
 * Implements a Bukkit server plugin that writes startup and credit lines to the log, starts a
 * metrics helper, and answers four chat commands with server, player, world-setting and plugin
 * details. The server calls onEnable at startup, onDisable at shutdown and onCommand for each
 * command. onCommand picks a report by the command's name. Apart from the shared chat prefix, no
 * state is kept between calls.
 */
package dev.melvaro.serverinfos;

import dev.melvaro.serverinfos.metrics.Metrics;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	//GETTING SOME SERVER STUFF
	Server server = getServer();

	//CONFIG
	private static final String VERSAO = "R4.0 B40";
	private static final String AUTOR = "DevAuthor";
	private static final String DEV = "No";
	private static final String CONTRIBUTOS = "HelperOne, HelperTwo.";

	/**
	 * Runs once, when the class is initialized, so Bukkit's global server must already be set by
	 * then. The value is reused in the startup log line.
	 */
	private static final String BUKKIT = Bukkit.getServer().getServerName();
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Built once from ChatColor codes and put in front of log lines and chat headers. Log output
	 * may show the raw colour codes.
	 */
	static String prefix = ChatColor.DARK_AQUA + "[" + ChatColor.GOLD + " Server infos " + ChatColor.DARK_AQUA + "]" + ChatColor.DARK_GREEN + " - ";
	public void onEnable() {
		logger.info(prefix + ChatColor.GREEN + "I'm starting up. Please wait...");
		logger.info(prefix + "I'm loaded correctly! I'm running on a " + BUKKIT + ".");
		logger.info("=================CREDITS=================");
		logger.info("DevAuthor -> Developer, tester, codes, author;");
		logger.info("HelperOne  -> 'Check if console' code, opinions;");
		logger.info("HelperTwo   -> Testing/activating Metrics, opinions.");
		logger.info("=========================================");
		
		// An IOException from building or starting Metrics is only logged as severe. Enabling
		// still finishes, so the commands work without metrics.
		try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Metrics could not be started
			logger.severe("[Metrics POWERED BY SERVERINFOS] " + e.getMessage());
        }


	}
	
	public void onDisable() {
		logger.info(prefix + ChatColor.RED + "I'm now disabled. Thank you for using me! =D");
	}

	/**
	 * Each block compares the command name without regard to case, so only the block that matches
	 * produces output. The method returns true in every case. A sender who fails a permission
	 * check gets no reply and no usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// INTERNAL
		if (cmd.getName().equalsIgnoreCase("serverinternal")) {
			// Either the permission node or operator status is enough to see the internal report.
			if (sender.hasPermission("serverinfos.command.internal") || sender.isOp()) {
			String ip = getServer().getIp();
			sender.sendMessage(ChatColor.GREEN + "############################");
			sender.sendMessage(ChatColor.GREEN + prefix + " > INTERNAL <");
			sender.sendMessage(ChatColor.GREEN + "####### BUKKIT SERVER #######");
			if (ip.startsWith("192")) {
				sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED
						+ getServer().getIp() + ChatColor.BOLD + " (INTERNAL IP)");
			} else if (ip.startsWith("*") || ip.startsWith("localhost")) {
				sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED
						+ getServer().getIp() + ChatColor.BOLD + " (YOU AREN'T USING AN 'IP'");
			}
			sender.sendMessage(ChatColor.AQUA + "BUKKIT VERSION = " + ChatColor.RED
					+ getServer().getBukkitVersion());
			sender.sendMessage(ChatColor.AQUA + "NAME = " + ChatColor.RED
					+ getServer().getName());
			sender.sendMessage(ChatColor.AQUA + "VERSION = " + ChatColor.RED
					+ getServer().getVersion());
			sender.sendMessage(ChatColor.AQUA + "MOTD = " + ChatColor.RED
					+ getServer().getMotd());
			sender.sendMessage(ChatColor.AQUA + "SERVER NAME = " + ChatColor.RED
					+ getServer().getServerName());
			sender.sendMessage("");
			sender.sendMessage(ChatColor.GREEN + "########## MEMORY ##########");
			// The three memory figures are raw byte counts from the JVM Runtime. They are not
			// converted into larger units.
			sender.sendMessage(ChatColor.AQUA + "TOTAL MEMORY = " + ChatColor.RED
					+ Runtime.getRuntime().totalMemory());
			sender.sendMessage(ChatColor.AQUA + "MAX MEMORY = " + ChatColor.RED
					+ Runtime.getRuntime().maxMemory());
			sender.sendMessage(ChatColor.AQUA + "FREE MEMORY = " + ChatColor.RED
					+ Runtime.getRuntime().freeMemory());
			sender.sendMessage(ChatColor.GREEN + "############################");
			}
		}

		// PERSONAL
		if (cmd.getName().equalsIgnoreCase("serverpersonal")) {
			// The report reads player-only data after a cast, so a console or other non-player
			// sender gets a refusal instead.
			if (sender instanceof Player) {
				Player p = (Player) sender;
				sender.sendMessage(ChatColor.GREEN + "############################");
				sender.sendMessage(ChatColor.GREEN + prefix + " > PERSONAL <");
				sender.sendMessage(ChatColor.GREEN + "######### TIMES ############");
				
				// Printed as the raw number that getFirstPlayed returns, which is milliseconds
				// since the epoch. It is not formatted as a date.
				sender.sendMessage(ChatColor.AQUA + "FIRST TIME PLAYED = "
						+ ChatColor.RED + p.getFirstPlayed());
				// The value comes straight from getPlayerTime and is not worked out from when the
				// player joined.
				sender.sendMessage(ChatColor.AQUA + "ONLINE TIME = "
						+ ChatColor.RED + p.getPlayerTime());
				sender.sendMessage(ChatColor.GREEN + "######### OTHER ###########");
				sender.sendMessage(ChatColor.AQUA + "LOCATION = " + ChatColor.RED
						+ p.getLocation());
				sender.sendMessage(ChatColor.AQUA + "NICKNAME = " + ChatColor.RED
						+ sender.getName());
				// Halving turns half-heart health points into hearts, so a full health of 20 is
				// shown as 10.
				sender.sendMessage(ChatColor.AQUA + "HEALTH = " + ChatColor.RED
						+ p.getHealth() / 2);
				sender.sendMessage(ChatColor.AQUA + "FOOD LEVEL = " + ChatColor.RED
						+ p.getFoodLevel());
				sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED
						+ p.getAddress());
				sender.sendMessage(ChatColor.AQUA + "OP = " + ChatColor.RED + sender.isOp());
				sender.sendMessage(ChatColor.AQUA + "(HASH CODE = " + ChatColor.RED
						+ sender.hashCode() + ChatColor.AQUA + ")");
				sender.sendMessage(ChatColor.GREEN + "#############################");
			} else {
				sender.sendMessage(prefix + "You can't use this command. It's just for players to avoid errors.");	
			}
		}
		//TECHNICAL ONLY
		if (cmd.getName().equalsIgnoreCase("servertechnical")) {
			if (sender.hasPermission("serverinfos.command.technical") || sender.isOp()) {
				sender.sendMessage(ChatColor.GREEN + "############################");
			// Each flag starts as "No" and is then set by the if/else below from the matching
			// server getter.
			String allowNether = "No";
			String allowEnd = "No";
			String allowFlight = "No";
			sender.sendMessage(ChatColor.GREEN + prefix + " > TECHNICAL <");
			if (getServer().getAllowNether() == false) {
				allowNether = "No";
			} else {
				allowNether = "Yes";
			}
			sender.sendMessage(ChatColor.AQUA + "ALLOW NETHER? = " + ChatColor.RED
					+ allowNether);
			
			if (getServer().getAllowEnd() == false) {
				allowEnd = "No";
			} else {
				allowEnd = "Yes";
			}
			
			sender.sendMessage(ChatColor.AQUA + "ALLOW THE END? = " + ChatColor.RED
					+ allowEnd);
			
			if (getServer().getAllowFlight() == false) {
				allowFlight = "No";
			} else {
				allowFlight = "Yes";
			}
			
			sender.sendMessage(ChatColor.AQUA + "ALLOW FLIGHT? = " + ChatColor.RED
					+ allowFlight);
			
			sender.sendMessage(ChatColor.AQUA + "ANIMAL SPAWN LIMIT = "
					+ ChatColor.RED + getServer().getAnimalSpawnLimit());
			sender.sendMessage(ChatColor.AQUA + "AMBIENT SPAWN LIMIT = "
					+ ChatColor.RED + getServer().getAmbientSpawnLimit());
			sender.sendMessage(ChatColor.AQUA + "MONSTER SPAWN LIMIT = "
					+ ChatColor.RED + getServer().getMonsterSpawnLimit());
			sender.sendMessage(ChatColor.AQUA + "SPAWN RADIUS = " + ChatColor.RED
					+ getServer().getSpawnRadius());
			sender.sendMessage(ChatColor.AQUA + "TICKS PER ANIMAL SPAWNS = "
					+ ChatColor.RED + getServer().getTicksPerAnimalSpawns());
			sender.sendMessage(ChatColor.AQUA + "TICKS PER MONSTER SPAWNS = "
					+ ChatColor.RED + getServer().getTicksPerMonsterSpawns());
			sender.sendMessage(ChatColor.AQUA + "VIEW DISTANCE = " + ChatColor.RED
					+ getServer().getViewDistance());
			sender.sendMessage(ChatColor.AQUA + "WORLD TYPE = " + ChatColor.RED
					+ getServer().getWorldType());
			sender.sendMessage(ChatColor.GREEN + "############################");
			}
		}
		// No permission check here, so any sender, including the console, can see the plugin's
		// version, build flag, author and contributor constants.
		if (cmd.getName().equalsIgnoreCase("serverinfos")) {
			sender.sendMessage("############################");
			sender.sendMessage(prefix + "ServerINFOS INFORMATIONS");
			sender.sendMessage("VERSION = " + VERSAO);
			sender.sendMessage("DEVELOPMENT BUILD? = " + DEV);
			sender.sendMessage("AUTHOR = " + AUTOR);
			sender.sendMessage("CONTRIBUITONS = " + CONTRIBUTOS);
			sender.sendMessage("############################");
		}
		return true;
	}
}
