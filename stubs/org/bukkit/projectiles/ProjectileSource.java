// Stand-in for the Spigot API (no registry serves it): what shot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
