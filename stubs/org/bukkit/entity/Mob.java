// Stand-in for the Spigot API (no registry serves it): a creature that can target.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
    void setTarget(LivingEntity target);

    LivingEntity getTarget();
}
