// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_LUCK, GENERIC_MAX_HEALTH;
}
