// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.player;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class PlayerAnimationEvent extends PlayerEvent implements Cancellable {
    private PlayerAnimationType animationType;

    public PlayerAnimationEvent(Player player, PlayerAnimationType animationType) {
        super(player);
        this.animationType = animationType;
    }

    public PlayerAnimationType getAnimationType() {
        return animationType;
    }
}
