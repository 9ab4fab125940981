// Stand-in for the Spigot API (no registry serves it): a metadata value.
package org.bukkit.metadata;

public interface MetadataValue {
    Object value();
}
