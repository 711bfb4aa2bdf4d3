/*
 * Bukkit plugin that logs startup and shutdown banners, starts a metrics helper when enabled, and
 * answers three chat commands with server or player details. Every command passes through
 * onCommand, which branches on the command name and writes colour-coded lines to the sender. The
 * shared prefix string starts each banner and header. serverinternal and servertechnical need a
 * permission node or operator status, and serverinternal and serverpersonal reply only to in-game
 * players.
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
	
	Server server = getServer();
	private static final String VERSAO = "R4";
	private static final String BUILD = "B39";
	/**
	 * Evaluated once when the class is loaded, through the static Bukkit accessor, so a server
	 * instance must already exist at that point.
	 */
	private static final String BUKKIT = Bukkit.getServer().getServerName();
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Colour codes are concatenated in, so the prefix renders bracketed and coloured in chat and
	 * in the log.
	 */
	static String prefix = ChatColor.DARK_AQUA + "[" + ChatColor.GOLD + " Server infos " + ChatColor.DARK_AQUA + "]" + ChatColor.DARK_GREEN + " - ";
	public void onEnable() {
		logger.info(prefix + ChatColor.GREEN + "I'm starting up. Please wait...");
		logger.info(prefix + "I'm loaded correctly! I'm running on a " + BUKKIT + ".");
		logger.info("=================CREDITS=================");
		logger.info("Marlow42 -> Developer, tester, codes, author;");
		logger.info("Tenbridge -> 'Check if console' code, oppinions;");
		logger.info("Quillon   -> Testing/activating Metrics, oppinions.");
		logger.info("=========================================");
		// The metrics helper is built with this plugin and started. An IOException from either
		// step is logged as severe and enabling continues without metrics.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		}
		catch (IOException e) 
		{
			logger.severe("[Metrics POWERED BY SERVERINFOS] " + e.getMessage());
		}
	}
	public void onDisable() 
	{
		logger.info(prefix + ChatColor.RED + "I'm now disabled. Thank you for using me! =D");
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) 
	{
		if (cmd.getName().equalsIgnoreCase("serverinternal")) 
		{
			// Either the permission node or operator status is enough. A sender with neither gets
			// no reply at all.
			if(sender.hasPermission("serverinfos.command.internal") || (sender.isOp())) 
			{
				// Console senders are turned away, but only after the permission check has passed.
				if (sender instanceof Player)
				{
					String ip = getServer().getIp();
					sender.sendMessage(ChatColor.GREEN + "############################");
					sender.sendMessage(ChatColor.GREEN + prefix + " > INTERNAL <");
					if (ip.startsWith("192"))
					{
						sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED + getServer().getIp() + ChatColor.BOLD + " (INTERNAL IP)");
					}
					else if (ip.startsWith("*") || (ip.startsWith("localhost")))
					{
						sender.sendMessage(ChatColor.AQUA + "IP = " + ChatColor.RED + getServer().getIp() + ChatColor.BOLD + " (YOU AREN'T USING AN 'IP'");
					}
					sender.sendMessage(ChatColor.AQUA + "BUKKIT VERSION = " + ChatColor.RED + getServer().getBukkitVersion());
					sender.sendMessage(ChatColor.AQUA + "MOTD = " + ChatColor.RED + getServer().getMotd());
					sender.sendMessage(ChatColor.AQUA + "SERVER NAME = " + ChatColor.RED + getServer().getServerName());
					sender.sendMessage(ChatColor.GREEN + "############################");
				}
				else
				{
					sender.sendMessage(prefix + "You can't use this command. It's just for players to avoid errors.");
				}
			}
		} else if (cmd.getName().equalsIgnoreCase("serverpersonal"))
		{
			// Player stats only exist for in-game senders
			if (!(sender instanceof Player))
			{
				sender.sendMessage(prefix + "You can't use this command. It's just for players to avoid errors.");
				return true;
			}
			// The cast is safe because non-player senders already returned above.
			Player p = (Player) sender;
			sender.sendMessage(ChatColor.GREEN + "############################");
			sender.sendMessage(ChatColor.GREEN + prefix + " > PERSONAL <");
			sender.sendMessage(ChatColor.AQUA + "NICKNAME = " + ChatColor.RED + sender.getName());
			sender.sendMessage(ChatColor.AQUA + "XP = " + ChatColor.RED + p.getExp());
			// Health is halved before display, so a reading of 20 is shown as 10.
			sender.sendMessage(ChatColor.AQUA + "HEALTH = " + ChatColor.RED + (p.getHealth() / 2));
			sender.sendMessage(ChatColor.AQUA + "FOOD LEVEL = " + ChatColor.RED + p.getFoodLevel());
			sender.sendMessage(ChatColor.AQUA + "OP? = " + ChatColor.RED + sender.isOp());
			// Shows the sender object's Java hash code, not any game identifier.
			sender.sendMessage(ChatColor.AQUA + "(HASH CODE = " + ChatColor.RED + sender.hashCode() + ChatColor.AQUA + ")");
			sender.sendMessage(ChatColor.GREEN + "############################");
		}
		// This is a separate if rather than an else-if. Command names are distinct, so at most one
		// branch still runs per call.
		if (cmd.getName().equalsIgnoreCase("servertechnical")) 
		{
			if(sender.hasPermission("serverinfos.command.technical") || (sender.isOp())) 
			{
				sender.sendMessage(ChatColor.GREEN + "############################");
				// Each flag starts as "No", and the if/else below always assigns it before it is
				// sent.
				String allowNether = "No";
				String allowEnd = "No";
				String allowFlight = "No";
				sender.sendMessage(ChatColor.GREEN + prefix + " > TECHNICAL <");
				if (!getServer().getAllowNether()) 
				{
					allowNether = "No";
				}
				else 
				{
					allowNether = "Yes";
				}
				sender.sendMessage(ChatColor.AQUA + "ALLOW NETHER? = " + ChatColor.RED + allowNether);
				if (!getServer().getAllowEnd()) 
				{
					allowEnd = "No";
				}
				else 
				{
					allowEnd = "Yes";
				}
				sender.sendMessage(ChatColor.AQUA + "ALLOW THE END? = " + ChatColor.RED + allowEnd);
				if (!getServer().getAllowFlight()) 
				{
					allowFlight = "No";
				}
				else 
				{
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
				sender.sendMessage(ChatColor.GREEN + "############################");
			}
		} 
		// Returning true for every command, handled or not, keeps Bukkit from printing the
		// command's usage text.
		return true;
	}
}
