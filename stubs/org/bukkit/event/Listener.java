// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event;

public interface Listener {
}
