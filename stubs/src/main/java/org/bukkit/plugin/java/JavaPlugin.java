// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private String version;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server that loads the plug-in, once it is constructed. */
    public void init(String name, String version, File dataFolder) {
        this.name = name;
        this.version = version;
        this.dataFolder = dataFolder;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** The data folder's config.yml over the defaults of the jar's config.yml. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
            if (defaults != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
            }
        }
        return config;
    }

    /** Copies the jar's config.yml into the data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // Without a config.yml in the jar this does nothing; Bukkit throws
            // IllegalArgumentException.
            if (!file.exists() && defaults != null) {
                dataFolder.mkdirs();
                Files.copy(defaults, file.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
