// Stand-in for the Spigot API (no registry serves it): every entity of the stand-in server is one StandInEntity behind this interface.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's Entity, this interface extends none of Metadatable, Nameable, CommandSender or
 * PersistentDataHolder, so an Entity is no CommandSender here and declares metadata methods
 * itself.
 */
public interface Entity {
    Location getLocation();

    World getWorld();

    int getEntityId();

    java.util.UUID getUniqueId();

    EntityType getType();

    double getHeight();

    boolean isDead();

    boolean isValid();

    void remove();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    void setRotation(float yaw, float pitch);

    boolean isOnGround();

    List<Entity> getNearbyEntities(double x, double y, double z);

    boolean addPassenger(Entity passenger);

    boolean removePassenger(Entity passenger);

    List<Entity> getPassengers();

    @Deprecated
    Entity getPassenger();

    Entity getVehicle();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void setGlowing(boolean flag);

    void setGravity(boolean gravity);

    boolean hasGravity();

    void setInvulnerable(boolean flag);

    boolean isInvulnerable();

    void setSilent(boolean flag);

    void setFireTicks(int ticks);

    int getFireTicks();

    void setVisualFire(boolean fire);

    void setFreezeTicks(int ticks);

    void setTicksLived(int value);

    int getTicksLived();

    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    boolean hasMetadata(String metadataKey);

    PersistentDataContainer getPersistentDataContainer();
}
