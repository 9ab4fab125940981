// Stand-in for the Citizens plug-in (no registry serves it): where an NPC walks; the stand-in stores the target (no pathfinding).
package net.citizensnpcs.api.ai;

import org.bukkit.entity.Entity;

public interface Navigator {
    void setPaused(boolean paused);

    boolean isPaused();

    void setTarget(Entity target, boolean aggressive);

    Entity getEntityTarget();
}
