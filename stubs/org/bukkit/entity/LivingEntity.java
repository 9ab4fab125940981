// Stand-in for the Spigot API (no registry serves it): an entity with health.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

/**
 * Bukkit declares health and attribute methods in Damageable and Attributable, which LivingEntity
 * extends; this one extends only Entity.
 */
public interface LivingEntity extends Entity {
    double getHealth();

    void setHealth(double health);

    @Deprecated
    double getMaxHealth();

    @Deprecated
    void setMaxHealth(double health);

    void damage(double amount);

    void damage(double amount, Entity source);

    boolean addPotionEffect(PotionEffect effect);

    java.util.Collection<PotionEffect> getActivePotionEffects();

    AttributeInstance getAttribute(org.bukkit.attribute.Attribute attribute);

    EntityEquipment getEquipment();

    Location getEyeLocation();

    void setAI(boolean ai);

    void setCollidable(boolean collidable);

    void setInvisible(boolean invisible);

    boolean isInvisible();

    void setRemoveWhenFarAway(boolean remove);

    boolean setLeashHolder(Entity holder);

    void swingMainHand();

    void swingOffHand();
}
