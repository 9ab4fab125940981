// Stand-in for the Spigot API (no registry serves it): the potion effects the plug-in names.
package org.bukkit.potion;

public enum PotionEffectType {
    HUNGER, LEVITATION, REGENERATION, SLOW, SLOW_DIGGING, SLOW_FALLING, SPEED, WITHER
}
