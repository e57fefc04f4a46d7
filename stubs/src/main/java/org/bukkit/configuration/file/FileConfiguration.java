// Stand-in for Bukkit's FileConfiguration: a YAML file read on dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values, defaults;

    public FileConfiguration(File file, InputStream defaults) throws IOException {
        this.defaults = new Yaml().load(defaults);
        if (!file.exists()) {
            this.values = Map.of();
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            Map<String, Object> read = new Yaml().load(in);
            this.values = read == null ? Map.of() : read;
        }
    }

    private static Object find(Map<String, Object> map, String path) {
        Object node = map;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> l ? l : null;
    }

    /**
     * Bukkit returns a separate FileConfigurationOptions object here, but this stub returns the
     * configuration itself, so a chained copyDefaults call lands on the configuration.
     */
    public FileConfiguration options() {
        return this;
    }

    /** Only says what a save would write; the stand-in never saves a configuration. */
    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }
}
