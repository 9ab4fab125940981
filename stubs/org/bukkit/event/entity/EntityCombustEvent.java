// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
    private int duration;

    public EntityCombustEvent(Entity entity, int duration) {
        super(entity);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
