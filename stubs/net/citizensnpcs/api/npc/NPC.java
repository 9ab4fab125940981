// Stand-in for the Citizens plug-in (no registry serves it): an NPC.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.ai.Navigator;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface NPC {
    NPCRegistry getOwningRegistry();

    void setProtected(boolean isProtected);

    boolean isProtected();

    <T> T getOrAddTrait(Class<T> trait);

    String getName();

    void setName(String name);

    boolean spawn(Location location);

    boolean despawn();

    boolean isSpawned();

    Entity getEntity();

    Navigator getNavigator();
}
