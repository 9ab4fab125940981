// Stand-in for the Spigot API (no registry serves it): the base of every event; the stand-in's PluginManager finds handlers by their parameter type.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        if (!(this instanceof Cancellable)) throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be cancelled");
        cancelled = cancel;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
