// Stand-in for the Spigot API (no registry serves it): a plug-in's key.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this.key = plugin.getName().toLowerCase(java.util.Locale.ROOT) + ":" + key.toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
