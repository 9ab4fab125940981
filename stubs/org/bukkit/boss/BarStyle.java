// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.boss;

public enum BarStyle {
    SEGMENTED_6;
}
