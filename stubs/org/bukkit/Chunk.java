// Stand-in for the Spigot API (no registry serves it): the stand-in's chunks are always loaded.
package org.bukkit;

public interface Chunk {
    boolean load();

    boolean isLoaded();

    void setForceLoaded(boolean forced);
}
