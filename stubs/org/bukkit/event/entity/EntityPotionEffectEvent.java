// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's old effect, cause and action.
 */
public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {
    private org.bukkit.potion.PotionEffect newEffect;

    public EntityPotionEffectEvent(Entity entity, org.bukkit.potion.PotionEffect newEffect) {
        super(entity);
        this.newEffect = newEffect;
    }

    public org.bukkit.potion.PotionEffect getNewEffect() {
        return newEffect;
    }
}
