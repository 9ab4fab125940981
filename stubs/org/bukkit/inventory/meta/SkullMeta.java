// Stand-in for the Spigot API (no registry serves it): a head; its texture profile is the meta's "profile" field (com.mojang.authlib.GameProfile).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    boolean hasOwner();
}
