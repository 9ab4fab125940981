// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class EntityAirChangeEvent extends EntityEvent implements Cancellable {
    private int amount;

    public EntityAirChangeEvent(Entity entity, int amount) {
        super(entity);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
