// Stand-in for the Spigot server's persistent data (no registry serves it): values by key.
package org.bukkit.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandInDataContainer implements PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        values.put(key, value);
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        // A stored value of another type gives null here, where the Spigot server throws
        // IllegalArgumentException.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    @Override
    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    StandInDataContainer copy() {
        StandInDataContainer copy = new StandInDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
