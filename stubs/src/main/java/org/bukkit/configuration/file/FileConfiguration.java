// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;

    private Object get(String path) {
        // Paths are flat keys here; Bukkit splits them at dots into sections.
        Object value = values.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public FileConfiguration options() {
        return this;
    }

    /** Copies each default that has no value of its own into the values. */
    public FileConfiguration copyDefaults(boolean copy) {
        if (copy && defaults != null) {
            defaults.values.forEach(values::putIfAbsent);
        }
        return this;
    }
}
