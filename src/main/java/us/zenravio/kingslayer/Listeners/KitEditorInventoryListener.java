/*
 * Drives a two-step kit editing flow. A right click on a kit in the kit menu opens that kit's
 * editor. A left click on a stat there records the kit and config path for the player, closes the
 * menu and waits for a number typed in chat. The chat handler checks the number, writes it to the
 * config, reapplies kit values and reopens the editor a second later. The three per-player fields
 * carry state between these separate events.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Kits.KitEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class KitEditorInventoryListener implements Listener
{
    /**
     * Kit name last chosen in the editor, per player UUID; the chat handler also reads it to
     * reopen the right editor.
     */
    private final Map<UUID, String> getKit = new HashMap<>();
    /**
     * Config path of the stat being edited, per player UUID.
     */
    private final Map<UUID, String> getKitCategory = new HashMap<>();
    /**
     * Players whose next chat message is read as the new value instead of being sent to chat.
     */
    private final List<Player> kitStuffSetup = new ArrayList<>();

    /**
     * Checks the four kit names in order, and a later match overwrites an earlier one; returns
     * null when the display name holds none of them.
     */
    public String whichKit(InventoryClickEvent event)
    {
        String kit = null;
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Healer"))
            kit = "Healer";
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Berserker"))
            kit = "Berserker";
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Assassin"))
            kit = "Assassin";
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Scientist"))
            kit = "Scientist";
        return kit;
    }

    /**
     * Builds the path from the clicked label and the stored kit: "Weapon Damage" with Healer gives
     * "slayer.0.weaponDamageForHealer", while "Armor Health" gives "slayer.0.armorHealthHealer".
     * The path always uses slayer 0, and category stays null if no label matches.
     */
    private void whichCategory(Player player, InventoryClickEvent event)
    {
        String kit = getKit.get(player.getUniqueId());
        String category = null;
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Armor Health"))
            category = "slayer.0.armorHealth" + kit;
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Weapon Damage"))
            category = "slayer.0.weaponDamageFor" + kit;
        if(event.getCurrentItem().getItemMeta().getDisplayName().contains("Weapon Cooldown"))
            category = "slayer.0.weaponAbilityCooldownFor" + kit;
        getKitCategory.put(player.getUniqueId(), category);
    }

    private void handleSetup(Player player)
    {
        // Closing the menu leaves the player free to type in chat.
        player.closeInventory();
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        kitStuffSetup.add(player);
        player.sendTitle("§a§lNUMBER!", "§7type a number in chat.");
    }

    @EventHandler
    public void handleArmorDamageWeaponDamageAndWeaponCooldown(AsyncPlayerChatEvent event)
    {
        final Player player = event.getPlayer();
        // Only players put in the list by handleSetup are intercepted; everyone else chats
        // normally.
        if(kitStuffSetup.contains(player))
        {
            // Cancelling keeps the typed number out of public chat.
            event.setCancelled(true);
            try
            {
                final String category = getKitCategory.get(player.getUniqueId());
                // Colour codes are stripped before parsing, so "§a12" reads as 12.
                final int number = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                // Values outside 1 to 1024, and unreadable input, leave the player in setup, so
                // their next message is tried again.
                if(number >= 1 && number <= 1024)
                {
                    KingSlayer.config.set(category, number);
                    KingSlayer.plugin.saveConfig();
                    // Refreshes the kit values from the config that was just written.
                    KingSlayer.applyKitValues();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                    kitStuffSetup.remove(player);
                    // 20 ticks is one second at the normal tick rate, and the scheduler runs the
                    // reopen on the main server thread.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        KitEditorInventory.Inventory(player, getKit.get(player.getUniqueId()));
                    }, 20);
                }else
                    player.sendMessage(KingSlayer.Prefix + "§cThe minimum number required is §a1§c. The maximum number allowed is §a1024§c.");
            }catch (NumberFormatException e)
            {
                player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/ (" + event.getMessage() + "§c)");
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event)
    {
        final Player player = (Player) event.getWhoClicked();
        // Falls back to slot 1 when no slayer slot is recorded; this value is used only by the
        // back arrow.
        final int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 1);
        final ItemStack itemStack = event.getCurrentItem();
        if(itemStack == null)
            return;
        if(itemStack.getItemMeta() == null)
            return;
        if(event.getView().getTitle().equalsIgnoreCase(KitEditorInventory.KitEditorInventoryString))
        {
            event.setCancelled(true);
            // Filler panes and the back arrow are handled before any stat click.
            if(itemStack.getType().equals(Material.BLACK_STAINED_GLASS_PANE))
                return;
            if(itemStack.getType().equals(Material.ARROW))
            {
                KitInventory.Inventory(player, slot);
                return;
            }
            // Only a plain left click starts editing; shift clicks and right clicks do nothing
            // here.
            if(event.getClick().equals(ClickType.LEFT))
            {
                getKit.put(player.getUniqueId(), whichKit(event));
                // This must come after the getKit.put above, because whichCategory reads the kit
                // from that map.
                whichCategory(player, event);
                // Let's start the next step
                handleSetup(player);
            }
        }
        // KitInventoryListener handles left clicks in this same menu; this branch handles right
        // clicks, which open a kit's editor.
        if(event.getView().getTitle().equalsIgnoreCase(KitInventory.KitInventoryTitle))
        {
            event.setCancelled(true);
            // With no recorded slayer slot, every click here is ignored but still cancelled.
            if(MainSlayerInventoryListener.getSlotMap.containsKey(player.getUniqueId()))
            {
                final int mappedSlot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
                if(itemStack.getType().equals(Material.BLACK_STAINED_GLASS_PANE))
                    return;
                if(itemStack.getType().equals(Material.ARROW))
                {
                    SlayerEditorInventory.Inventory(player, mappedSlot);
                    return;
                }
                if(event.getClick().equals(ClickType.RIGHT))
                {
                    // Clears any earlier kit and stat choice before the editor opens.
                    getKit.remove(player.getUniqueId());
                    getKitCategory.remove(player.getUniqueId());
                    if(itemStack.getItemMeta().getDisplayName().contains("Healer"))
                        KitEditorInventory.Inventory(player, "Healer");
                    if(itemStack.getItemMeta().getDisplayName().contains("Berserker"))
                        KitEditorInventory.Inventory(player, "Berserker");
                    if(itemStack.getItemMeta().getDisplayName().contains("Assassin"))
                        KitEditorInventory.Inventory(player, "Assassin");
                    if(itemStack.getItemMeta().getDisplayName().contains("Scientist"))
                        KitEditorInventory.Inventory(player, "Scientist");
                }
            }
        }
    }
}
