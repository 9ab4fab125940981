// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's current phase and setNewPhase.
 */
public class EnderDragonChangePhaseEvent extends EntityEvent implements Cancellable {
    private EnderDragon.Phase newPhase;

    public EnderDragonChangePhaseEvent(Entity entity, EnderDragon.Phase newPhase) {
        super(entity);
        this.newPhase = newPhase;
    }

    public EnderDragon.Phase getNewPhase() {
        return newPhase;
    }
}
