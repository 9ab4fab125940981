// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class EntityPickupItemEvent extends EntityEvent implements Cancellable {
    private Item item;

    public EntityPickupItemEvent(Entity entity, Item item) {
        super(entity);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
