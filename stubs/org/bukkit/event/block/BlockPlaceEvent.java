// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.block;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's placed-against block, item in hand and hand.
 */
public class BlockPlaceEvent extends Event implements Cancellable {
    private org.bukkit.block.Block block;
    private Player player;

    public BlockPlaceEvent(org.bukkit.block.Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public org.bukkit.block.Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
