// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** An unreadable file is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                config.load(file);
            }
        } catch (IOException e) {
            Logger.getLogger("Minecraft").warning(e.getMessage());
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        config.read(reader);
        return config;
    }

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            read(reader);
        } catch (YAMLException | ClassCastException e) {
            // Bad YAML becomes an IOException here; Bukkit throws InvalidConfigurationException
            // instead.
            throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    private void read(Reader reader) {
        Map<String, Object> map = new Yaml().load(reader);
        if (map != null) {
            // Only top-level keys are kept, so a dotted path cannot reach nested values, unlike
            // Bukkit's sections.
            values.putAll(map);
        }
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}
