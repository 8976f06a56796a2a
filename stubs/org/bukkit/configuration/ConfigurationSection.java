// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Keys in file order; a nested section is a ConfigurationSection. */
public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        values.put(path, section);
        return section;
    }

    /**
     * Dots are not path separators here, unlike Bukkit, so "a.b" is one key.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    public Object get(String path) {
        return values.get(path);
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = values.get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** The keys of this section; deep listing is not needed by the plug-in. */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    @SuppressWarnings("unchecked")
    protected void read(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() instanceof Map) {
                createSection(entry.getKey().toString()).read((Map<?, ?>) entry.getValue());
            } else {
                set(entry.getKey().toString(), entry.getValue());
            }
        }
    }

    protected Map<String, Object> write() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).write() : value);
        }
        return map;
    }
}
