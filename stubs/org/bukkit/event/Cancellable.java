// Stand-in for the Spigot API (no registry serves it): an event that handlers may cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
