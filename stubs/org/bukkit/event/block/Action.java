// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK;
}
