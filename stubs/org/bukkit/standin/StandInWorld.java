// Stand-in for the Spigot server's worlds (no registry serves it): flat ground (solid below y = 64),
// placed blocks kept in a map, and the world's entities. Particles, sounds and lightning change nothing.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    static final int GROUND = 64;

    final StandInServer server;
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Integer> highest = new HashMap<>();
    final List<Entity> entities = new CopyOnWriteArrayList<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public Location getSpawnLocation() { return new Location(this, 0, GROUND, 0); }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        World world = this;
        return new Block() {
            public Material getType() { return blocks.getOrDefault(x + "," + y + "," + z, y < GROUND ? Material.STONE : Material.AIR); }

            public void setType(Material type) {
                blocks.put(x + "," + y + "," + z, type);
                int top = GROUND - 1;
                for (Map.Entry<String, Material> block : blocks.entrySet()) {
                    String[] p = block.getKey().split(",");
                    if (p[0].equals(String.valueOf(x)) && p[2].equals(String.valueOf(z)) && block.getValue() != Material.AIR) top = Math.max(top, Integer.parseInt(p[1]));
                }
                highest.put(x + "," + z, top);
            }

            public BlockData getBlockData() { return getType().createBlockData(); }

            public World getWorld() { return world; }

            public Location getLocation() { return new Location(world, x, y, z); }
        };
    }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        return highest.getOrDefault(x + "," + z, GROUND - 1);
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return new Chunk() {
            // Every chunk reports itself loaded and setForceLoaded is ignored, whereas Bukkit
            // chunks can unload and keep a force-loaded flag.
            public boolean load() { return true; }

            public boolean isLoaded() { return true; }

            public void setForceLoaded(boolean forced) { }
        };
    }

    StandInEntity add(EntityType type, Location location, String playerName, java.util.UUID uuid) {
        StandInEntity entity = new StandInEntity(type, this, location, playerName, uuid);
        entities.add(entity.self);
        return entity;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return type.cast(add(EntityType.of(type), location, null, null).self);
    }

    /** A player-like entity that is no online player (a Citizens NPC). */
    public org.bukkit.entity.Player spawnHuman(Location location, String name) {
        return (org.bukkit.entity.Player) add(EntityType.PLAYER, location, name, null).self;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return add(type, location, null, null).self;
    }

    @Override
    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        StandInEntity block = add(EntityType.FALLING_BLOCK, location, null, null);
        block.blockData = data;
        return (FallingBlock) block.self;
    }

    /** A falling block that reached the ground becomes a block, unless EntityChangeBlockEvent is cancelled. */
    void land(StandInEntity fallingBlock) {
        Location at = fallingBlock.getLocation();
        Block block = getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        EntityChangeBlockEvent event = new EntityChangeBlockEvent(fallingBlock.self, block, fallingBlock.blockData);
        server.callEvent(event);
        if (!event.isCancelled()) block.setType(fallingBlock.blockData.getMaterial());
        fallingBlock.remove();
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        StandInEntity drop = add(EntityType.DROPPED_ITEM, location, null, null);
        drop.itemStack = item.clone();
        return (Item) drop.self;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // No random offset is applied here. Bukkit's dropItemNaturally shifts the drop slightly
        // from the given location.
        return dropItem(location, item);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : entities) {
            Location o = e.getLocation();
            // An entity counts only when its location point lies inside the box. Bukkit tests
            // whether the entity's bounding box intersects the search box, so it also finds larger
            // entities that are only partly inside.
            if (Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z) near.add(e);
        }
        return near;
    }

    @Override
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    @Override
    public List<Player> getPlayers() {
        return entities.stream().filter(e -> e instanceof Player p && p.isOnline()).map(e -> (Player) e).toList();
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, null);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, data);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        if (particle.getDataType() != Void.class && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data should be " + particle.getDataType() + " got " + (data == null ? null : data.getClass()));
        }
    }

    @Override
    public void strikeLightningEffect(Location location) { }
}
