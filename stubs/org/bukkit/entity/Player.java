// Stand-in for the Spigot API (no registry serves it): a player; the stand-in's players and Citizens NPCs are StandInEntity objects.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Bukkit's Player also extends OfflinePlayer, Conversable and PluginMessageRecipient; this one
 * does not, so their methods are absent.
 */
public interface Player extends HumanEntity, CommandSender, InventoryHolder, ProjectileSource {
    boolean isOnline();

    boolean isOp();

    void sendMessage(String... messages);

    @Deprecated
    void sendTitle(String title, String subtitle);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendBlockChange(Location location, BlockData data);

    double getHealthScale();

    void setHealthScale(double scale);

    float getWalkSpeed();

    void setWalkSpeed(float value);

    boolean isSneaking();

    Spigot spigot();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
