// Stand-in for the Spigot API (no registry serves it): a section of a configuration.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Object get(String path);

    void set(String path, Object value);
}
