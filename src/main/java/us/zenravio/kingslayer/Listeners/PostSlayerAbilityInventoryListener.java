/*
 * Drives a two-step menu that assigns an ability to a slayer. In the first menu the player picks
 * ability number 1, 2 or 3, which is kept per UUID in getAbilitySlot. The second menu lists
 * abilities, and a click saves the chosen item's display name under slayer.<id>.ability<n> and
 * returns to the first menu. The slayer id comes from MainSlayerInventoryListener.getSlotMap and
 * defaults to 1 when none was recorded.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.ActualPostSlayerAbilityInventory;
import us.zenravio.kingslayer.Inventorys.PostSlayerAbilityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class PostSlayerAbilityInventoryListener implements Listener {

    private static final HashMap<UUID, Integer> getAbilitySlot = new HashMap<>();

    /**
     * The saved value is the full display name, color codes included; the sound pitch is 1.5 plus
     * a random value from 0 to 1.
     */
    private static void saveAbilityToConfig(Player p, int slot, int ability, String abilityName) {

        KingSlayer.config.set("slayer." + slot + ".ability" + ability, abilityName);
        KingSlayer.plugin.saveConfig();

        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, 1, KingSlayer.random.nextFloat() + 1.5f);


        PostSlayerAbilityInventory.Inventory(p, slot);


    }

    /**
     * Remembers which ability number is being set before the list opens, so the later click knows
     * which key to write.
     */
    private static void process(Player p, int ability) {

        getAbilitySlot.put(p.getUniqueId(), ability);

        ActualPostSlayerAbilityInventory.Inventory(p);

        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_IRON_XYLOPHONE, 1, 0.5f + KingSlayer.random.nextFloat());


    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();


        // Read on every inventory click on the server, before either title is compared.
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(p.getUniqueId(), 1);


        if (e.getView().getTitle().equalsIgnoreCase(PostSlayerAbilityInventory.PostSlayerAbilityInventoryTitle)) {
            e.setCancelled(true);

            ItemStack item = e.getCurrentItem();

            if (item == null) return;
            if (item.getItemMeta() == null) return;

            if (item.getType().equals(Material.ARROW)) {

                SlayerEditorInventory.Inventory(p, slot);

                return;


            }

            // Checked in the order 1, 2, 3, so a name containing both 1 and 3 selects ability 1.
            if (item.getItemMeta().getDisplayName().contains("1")) {

                process(p, 1);

                return;
            }

            if (item.getItemMeta().getDisplayName().contains("2")) {

                process(p, 2);

                return;
            }

            if (item.getItemMeta().getDisplayName().contains("3")) {

                process(p, 3);


            }


        } else if (e.getView().getTitle().equalsIgnoreCase(ActualPostSlayerAbilityInventory.ActualPostSlayerAbilityInventory)) {

            e.setCancelled(true);

            ItemStack item = e.getCurrentItem();

            if (item == null) return;
            if (item.getItemMeta() == null) return;
            if (e.getClickedInventory().getType().equals(InventoryType.PLAYER)) return;

            if (item.getType().equals(Material.BLACK_STAINED_GLASS_PANE)) return;

            if (item.getType().equals(Material.ARROW)) {

                PostSlayerAbilityInventory.Inventory(p, slot);

                return;

            }

            // With no stored number the default 0 gives an ability0 key. The entry is removed
            // after saving, so each later choice needs a fresh pick in the first menu.
            saveAbilityToConfig(p, slot, getAbilitySlot.getOrDefault(p.getUniqueId(), 0), item.getItemMeta().getDisplayName());
            getAbilitySlot.remove(p.getUniqueId());

        }


    }


}
