// Stand-in for the Spigot API (no registry serves it): a block's state; here only its material.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
