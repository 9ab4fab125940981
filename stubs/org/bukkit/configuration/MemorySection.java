// Stand-in for the Spigot API (no registry serves it): values under dotted paths; set(path, null) deletes, sections are nested maps in insertion order.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    public MemorySection() {
        this(new LinkedHashMap<>());
    }

    protected MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection section) {
                for (String key : section.getKeys(true)) keys.add(entry.getKey() + "." + key);
            }
        }
        return keys;
    }

    @Override
    public Object get(String path) {
        // An empty path looks up the key "" here, where Spigot returns the section itself.
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection section ? section.get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            // A Map value becomes a nested section here, whereas Spigot's set stores a Map as
            // given.
            if (value == null) map.remove(path);
            else map.put(path, value instanceof Map<?, ?> m ? toSection(m) : value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(map.get(head) instanceof MemorySection)) {
            if (value == null) return;
            map.put(head, new MemorySection());
        }
        ((MemorySection) map.get(head)).set(path.substring(dot + 1), value);
    }

    protected static MemorySection toSection(Map<?, ?> values) {
        MemorySection section = new MemorySection();
        values.forEach((k, v) -> section.set(String.valueOf(k), v));
        return section;
    }

    public Object get(String path, Object def) {
        Object value = get(path);
        return value == null ? def : value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public Color getColor(String path) {
        return get(path) instanceof Color c ? c : null;
    }

    public ItemStack getItemStack(String path) {
        return getItemStack(path, null);
    }

    public ItemStack getItemStack(String path, ItemStack def) {
        return get(path) instanceof ItemStack item ? item : def;
    }

    /**
     * This returns the live backing map, so changes through it alter this section, while Spigot's
     * getValues(boolean) builds a new map.
     */
    public Map<String, Object> getValues() {
        return map;
    }

    @Override
    public String toString() {
        return "MemorySection" + map;
    }
}
