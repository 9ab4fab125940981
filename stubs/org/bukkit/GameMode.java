// Stand-in for the Spigot API (no registry serves it)
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE;
}
