// Stand-in for the Citizens plug-in (no registry serves it): the plug-in, its NPC registry, and NPCs that are player-like entities with metadata "NPC".
package net.citizensnpcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.standin.StandInWorld;

public class Citizens extends JavaPlugin implements NPCRegistry {
    private static Citizens instance;
    private final List<NPC> npcs = new ArrayList<>();

    @Override
    public void onEnable() {
        instance = this;
    }

    public static Citizens get() {
        return instance;
    }

    @Override
    public NPC createNPC(EntityType type, String name) {
        NPC npc = new StandInNPC(type, name);
        npcs.add(npc);
        return npc;
    }

    @Override
    public void deregister(NPC npc) {
        npcs.remove(npc);
    }

    private final class StandInNPC implements NPC {
        private final EntityType type;
        private final Map<Class<?>, Object> traits = new HashMap<>();
        private String name;
        private Entity entity;
        private boolean paused, isProtected = true;
        private Entity target;

        StandInNPC(EntityType type, String name) {
            this.type = type;
            this.name = name;
        }

        public NPCRegistry getOwningRegistry() { return Citizens.this; }

        public void setProtected(boolean isProtected) { this.isProtected = isProtected; }

        public boolean isProtected() { return isProtected; }

        public <T> T getOrAddTrait(Class<T> trait) {
            return trait.cast(traits.computeIfAbsent(trait, t -> {
                try {
                    return t.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(e);
                }
            }));
        }

        public String getName() { return name; }

        public void setName(String name) {
            this.name = name;
            if (entity != null) entity.setCustomName(name);
        }

        public boolean spawn(Location location) {
            entity = type == EntityType.PLAYER ? ((StandInWorld) location.getWorld()).spawnHuman(location, name) : location.getWorld().spawnEntity(location, type);
            entity.setMetadata("NPC", new FixedMetadataValue(Citizens.this, true));
            entity.setInvulnerable(isProtected);
            return true;
        }

        public boolean despawn() {
            if (entity == null) return false;
            entity.remove();
            entity = null;
            return true;
        }

        public boolean isSpawned() { return entity != null && entity.isValid(); }

        public Entity getEntity() { return entity; }

        /**
         * Each call returns a new Navigator that only records the pause flag and target on this
         * NPC, so the NPC never walks, unlike Citizens, whose navigator pathfinds toward the
         * target.
         */
        public Navigator getNavigator() {
            return new Navigator() {
                public void setPaused(boolean pause) { paused = pause; }

                public boolean isPaused() { return paused; }

                public void setTarget(Entity target, boolean aggressive) { StandInNPC.this.target = target; }

                public Entity getEntityTarget() { return target; }
            };
        }
    }
}
