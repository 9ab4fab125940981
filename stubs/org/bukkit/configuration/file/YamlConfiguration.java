// Stand-in for the Spigot API (no registry serves it): YAML through snakeyaml; ItemStack and Color values are saved as maps tagged with "==".
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            config.load(file);
        } catch (Exception e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public String saveToString() {
        String dump = yaml().dump(toPlain(this));
        return dump.equals("{}\n") ? "" : dump;
    }

    @Override
    public void loadFromString(String contents) {
        map.clear();
        Object loaded = yaml().load(contents);
        // A document whose top level is not a map loads as empty here, where Spigot throws
        // InvalidConfigurationException, and snakeyaml parse errors are not wrapped either.
        if (loaded instanceof Map<?, ?> values) values.forEach((k, v) -> set(String.valueOf(k), fromPlain(v)));
    }

    private static Object toPlain(Object value) {
        if (value instanceof MemorySection section) {
            Map<String, Object> out = new LinkedHashMap<>();
            section.getValues().forEach((k, v) -> out.put(k, toPlain(v)));
            return out;
        }
        if (value instanceof ItemStack item) return tagged("ItemStack", toPlain(item.serialize()));
        if (value instanceof Color c) return tagged("Color", Map.of("RED", c.getRed(), "GREEN", c.getGreen(), "BLUE", c.getBlue()));
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(String.valueOf(k), toPlain(v)));
            return out;
        }
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(YamlConfiguration::toPlain).toList());
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> tagged(String type, Object values) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(TYPE_KEY, type);
        out.putAll((Map<String, Object>) values);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object fromPlain(Object value) {
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(String.valueOf(k), fromPlain(v)));
            // The "==" key is removed even when its type is neither ItemStack nor Color, leaving a
            // plain map, while Spigot fails to load an unknown type.
            Object type = out.remove(TYPE_KEY);
            if ("ItemStack".equals(type)) return ItemStack.deserialize(out);
            if ("Color".equals(type)) return Color.fromRGB((Integer) out.get("RED"), (Integer) out.get("GREEN"), (Integer) out.get("BLUE"));
            return out;
        }
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(YamlConfiguration::fromPlain).toList());
        return value;
    }
}
