// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.player;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's clicked position and hand.
 */
public class PlayerInteractAtEntityEvent extends PlayerEvent implements Cancellable {
    private Entity rightClicked;

    public PlayerInteractAtEntityEvent(Player player, Entity rightClicked) {
        super(player);
        this.rightClicked = rightClicked;
    }

    public Entity getRightClicked() {
        return rightClicked;
    }
}
