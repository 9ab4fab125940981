// Stand-in for the Spigot API (no registry serves it): a block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    void setType(Material type);

    BlockData getBlockData();

    World getWorld();

    Location getLocation();
}
