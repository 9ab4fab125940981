// Stand-in for the Citizens plug-in (no registry serves it): creates and forgets NPCs.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.EntityType;

public interface NPCRegistry {
    NPC createNPC(EntityType type, String name);

    void deregister(NPC npc);
}
