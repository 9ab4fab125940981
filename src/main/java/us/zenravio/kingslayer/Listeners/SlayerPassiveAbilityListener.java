/*
 * Reacts to clicks in the passive ability menu by toggling abilities for the slayer slot the
 * player picked earlier, which it reads from MainSlayerInventoryListener.getSlotMap keyed by UUID.
 * An ability is on when the config holds a key made of "slayer.<slot>.passiveAbility" plus its
 * name: adding sets that key, and removing sets it to null. Each change is saved at once, and the
 * menu is rebuilt through SlayerPassiveAbilityInventory.Inventory so its selection marks match the
 * config. saveEveryPassiveToConfig is a static helper that turns all nineteen abilities on for one
 * slot with a single save.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Inventorys.SlayerPassiveAbilityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * Handles clicks in the passive ability editor: clicking a selected ability removes it from the
 * slot, clicking any other ability adds it.
 */
public class SlayerPassiveAbilityListener implements Listener {

    /**
     * Writes every passive ability into the given slot, then saves. Keys are
     * "slayer.<slot>.passiveAbility<name>" with the name appended directly, no dot, and the value
     * repeats that name.
     */
    public static void saveEveryPassiveToConfig(int slot) {
        // Nineteen calls follow, one per ability constant, and an ability with no line here is
        // left out of this bulk selection.
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.FireballsString,
                SlayerPassiveAbilityInventory.FireballsString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.EternalWaveString,
                SlayerPassiveAbilityInventory.EternalWaveString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.ChaosString,
                SlayerPassiveAbilityInventory.ChaosString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.ThunderstormString,
                SlayerPassiveAbilityInventory.ThunderstormString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.GroundSlamString,
                SlayerPassiveAbilityInventory.GroundSlamString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.HotChamberString,
                SlayerPassiveAbilityInventory.HotChamberString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.OverkillString,
                SlayerPassiveAbilityInventory.OverkillString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.DeliveryString,
                SlayerPassiveAbilityInventory.DeliveryString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.HogRiderString,
                SlayerPassiveAbilityInventory.HogRiderString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.NoGravityString,
                SlayerPassiveAbilityInventory.NoGravityString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.ExplodingCheeseString,
                SlayerPassiveAbilityInventory.ExplodingCheeseString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.HealingBucketString,
                SlayerPassiveAbilityInventory.HealingBucketString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.StickyBombsString,
                SlayerPassiveAbilityInventory.StickyBombsString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.HedgehogString,
                SlayerPassiveAbilityInventory.HedgehogString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.HotChickensString,
                SlayerPassiveAbilityInventory.HotChickensString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.PayloadString,
                SlayerPassiveAbilityInventory.PayloadString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.HydroshockString,
                SlayerPassiveAbilityInventory.HydroshockString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.StormriderString,
                SlayerPassiveAbilityInventory.StormriderString);
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + SlayerPassiveAbilityInventory.AnomalyString,
                SlayerPassiveAbilityInventory.AnomalyString);

        // A single save after all nineteen sets writes the file once, and until then the changes
        // live only in the in-memory config.
        KingSlayer.plugin.saveConfig();
    }

    /**
     * Stores the clicked item's display name as a passive ability for the slot in getSlotMap,
     * then redraws the menu so the item shows as selected.
     */
    public void saveToConfig(Player player, InventoryClickEvent event) {
        // This unboxes the map entry, so callers must make sure the player has one. onClick checks
        // containsKey before it gets here, and otherwise this line throws NullPointerException.
        int slot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
        // The display name is both the key suffix and the value, and onClick only reaches this for
        // names without the selected marker. For example, a name N in slot 2 gives the key
        // "slayer.2.passiveAbilityN" holding N.
        KingSlayer.config.set("slayer." + slot + ".passiveAbility" + event.getCurrentItem().getItemMeta().getDisplayName(),
                event.getCurrentItem().getItemMeta().getDisplayName());

        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
        // Rebuilding the menu after saving lets it read the new key and show the item as selected.
        SlayerPassiveAbilityInventory.Inventory(player, slot);
    }

    /**
     * This runs for every inventory click on the server, so players with no slot and views with
     * other titles return before anything is touched.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // getWhoClicked returns a HumanEntity, and the cast assumes the clicker is a Player.
        Player player = (Player) event.getWhoClicked();
        // Players with no slot chosen are ignored, so the get below cannot unbox null.
        if(!MainSlayerInventoryListener.getSlotMap.containsKey(player.getUniqueId())) return;
        int slot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
        // Only the passive ability menu is handled, matched by its title with case ignored.
        if (event.getView().getTitle().equalsIgnoreCase(SlayerPassiveAbilityInventory.EditorInventoryString)) {
            // Cancelling before the guards stops any click in this view from moving items,
            // including clicks that return early.
            event.setCancelled(true);
            ItemStack item = event.getCurrentItem();
            if (item == null) { return; }
            if (item.getItemMeta() == null) { return; }
            // Clicks in the player's own inventory at the bottom of the view are ignored, though
            // they are already cancelled.
            if (event.getClickedInventory().getType().equals(InventoryType.PLAYER)) { return; }
            // Glass panes are filler and do nothing.
            if (item.getType().equals(Material.BLACK_STAINED_GLASS_PANE)) { return; }
            if (item.getType().equals(Material.ARROW)) {
                // The arrow goes back to the slayer editor for the same slot.
                SlayerEditorInventory.Inventory(player, slot);
                return;
            }

            if (event.getCurrentItem().getItemMeta().getDisplayName().contains("§a§l(SELECTED)")) {
                // The marker is stripped along with its leading space to get the bare ability
                // name. For example, "N §a§l(SELECTED)" becomes "N", which matches the key
                // saveToConfig wrote.
                String removedString = event.getCurrentItem().getItemMeta().getDisplayName().replace(" §a§l(SELECTED)", "");
                // Setting a path to null removes it from a Bukkit config, which turns the ability
                // off.
                KingSlayer.config.set("slayer." + slot + ".passiveAbility" + removedString, null);

                KingSlayer.plugin.saveConfig();
                player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f, 2f);
                SlayerPassiveAbilityInventory.Inventory(player, slot);
                return;
            }

            // Any other ability item is unselected, so it is added.
            saveToConfig(player, event);
        }
    }
}
