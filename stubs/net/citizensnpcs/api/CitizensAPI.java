// Stand-in for the Citizens plug-in (no registry serves it): the static entry point.
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() {
        return Citizens.get();
    }
}
