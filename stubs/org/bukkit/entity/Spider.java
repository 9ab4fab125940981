// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface Spider extends Mob {}
