// Stand-in for the Spigot API (no registry serves it): a world; the stand-in server's is flat (StandInWorld).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Declares a small part of Bukkit's World interface, which also has methods such as
 * getSpawnLocation and setTime.
 */
public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    int getHighestBlockYAt(int x, int z);

    Chunk getChunkAt(Location location);

    <T extends Entity> T spawn(Location location, Class<T> type);

    Entity spawnEntity(Location location, EntityType type);

    FallingBlock spawnFallingBlock(Location location, BlockData data);

    Item dropItem(Location location, ItemStack item);

    Item dropItemNaturally(Location location, ItemStack item);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    List<Entity> getEntities();

    List<Player> getPlayers();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count);

    <T> void spawnParticle(Particle particle, Location location, int count, T data);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);

    void strikeLightningEffect(Location location);
}
