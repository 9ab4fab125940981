/*
 * Shows a one-time welcome notice to admins as they join, ending with a clickable line that runs
 * /readthis.
 */
package us.zenravio.kingslayer.Listeners;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import us.zenravio.kingslayer.Main.KingSlayer;

public class WelcomeMessage implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Nothing is shown until the config has a slayer section.
        if(!KingSlayer.config.contains("slayer")) return;
        // Only players holding the "*" permission see the notice.
        if(!player.hasPermission("*")) return;

        // A missing flag reads as false, so the notice repeats on every join until
        // slayer.0.notification is set to true.
        if(!KingSlayer.config.getBoolean("slayer.0.notification", false)) {
            player.sendMessage(KingSlayer.Prefix + "§cReminder: §7Only Admins can see this!");
            player.sendMessage(KingSlayer.Prefix + "§7Thank you for downloading this plugin!");
            player.sendMessage(KingSlayer.Prefix + "§7If you want to receive daily updates, you can join the Community Discord §b§nhttps://community.example/invite");
            player.sendMessage(KingSlayer.Prefix + "§7If you like this plugin, consider leaving a §6review§7.");

            TextComponent textComponent = new TextComponent(KingSlayer.Prefix + "§a[I got it. Don't show this up again!]");
            // Clicking the line makes the player run /readthis as a command, and hovering over it
            // shows GOT IT.
            textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/readthis"));
            textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aGOT IT").create()));
            // This is sent through the Spigot API because plain sendMessage with a String carries
            // no click or hover events.
            player.spigot().sendMessage(ChatMessageType.CHAT, textComponent);
        }
    }
}
