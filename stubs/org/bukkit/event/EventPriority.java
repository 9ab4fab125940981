// Stand-in for the Spigot API (no registry serves it): handlers run in this order
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;
}
