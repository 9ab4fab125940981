// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.boss;

public enum BarColor {
    PURPLE;
}
