/*
 * Handles clicks in the slayer-or-kit chooser menu, which is recognised by its view title. Every
 * click there is cancelled and plays a click sound, and the golden sword opens the main slayer
 * menu.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.ChooseSlayerOrKitsInventory;
import us.zenravio.kingslayer.Inventorys.MainSlayerInventory;

public class ChooseSlayerOrKitListener implements Listener
{
    @EventHandler
    public void onClick(InventoryClickEvent event)
    {
        // The cast assumes the clicker is a player.
        final Player player = (Player) event.getWhoClicked();
        final ItemStack itemStack = event.getCurrentItem();

        // Empty slots and items without meta are skipped before the title is even checked.
        if(itemStack == null)
            return;
        if(itemStack.getItemMeta() == null)
            return;

        if(event.getView().getTitle().equalsIgnoreCase(ChooseSlayerOrKitsInventory.ChooseSlayerOrKitsInventoryString))
        {
            // Cancelling keeps menu items from being taken or moved.
            event.setCancelled(true);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 2);

            if(itemStack.getType().equals(Material.GOLDEN_SWORD))
                MainSlayerInventory.Inventory(player);
            if(itemStack.getType().equals(Material.CHAINMAIL_CHESTPLATE));
        }
    }
}
