// Stand-in for the Spigot API (no registry serves it): an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() { return cause; }

    public double getDamage() { return damage; }

    public void setDamage(double damage) { this.damage = damage; }

    public double getFinalDamage() { return damage; }

    public enum DamageCause { CUSTOM, ENTITY_ATTACK, FALL, FIRE, FIRE_TICK, SUFFOCATION }
}
