/*
 * Builds a 36-slot chest menu where a player picks which mount a configured slayer rides, and
 * handles clicks in that menu. Inventory reads the current mount from the config key
 * slayer.<slot>.slayerMount, fills the menu with glass panes, places one item per mount in slots 9
 * to 16 and marks the stored one as selected. onClick recognises the menu by its title, cancels
 * every click in it and routes Back, Remove Mount or a mount item. removeMount and
 * saveMountToConfig write the config, save it and reopen the menu so the selected marker follows
 * the change. The slayer slot being edited comes from a per-player map in
 * MainSlayerInventoryListener, not from the click.
 */
package us.zenravio.kingslayer.Inventorys;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Listeners.MainSlayerInventoryListener;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SlayerMountingInventory implements Listener {

    /**
     * The click handler recognises this menu only by this title, compared case-insensitively.
     */
    private static final String InvTitle = "§8Slayer Mounting Types";
    private static final String mountPreString = "§eMounting§8: ";
    private static final String BackString = "§cBack";
    private static final String RemoveString = "§cRemove Mount";

    /**
     * These coloured names are the values written to the config as the chosen mount, so renaming
     * one leaves stored values unmatched and no item shows as selected.
     */
    public static String Mount_Type_SkeletonHorse = "§6Skeleton Horse";
    public static String Mount_Type_ZombieHorse = "§aZombie Horse";
    public static String Mount_Type_Horse = "§eHorse";
    public static String Mount_Type_Spider = "§4Spider";
    public static String Mount_Type_Pig = "§dPig";
    public static String Mount_Type_Strider = "§dStrider";
    public static String Mount_Type_Turtle = "§aTurtle";
    public static String Mount_Type_Cow = "§7Cow";

    private static ItemStack SlayerMountingAsItemStack(String mountType, Material material, String storedMount) {
        // The suffix is added when the stored value equals this mount's name, ignoring case;
        // saveMountToConfig strips this same prefix and suffix, so the strings must stay in sync.
        return new ItemBuilder(material).setDisplayName(mountPreString + mountType + (storedMount.equalsIgnoreCase(mountType) ? " §a§l(SELECTED)" : "")).addLore(
                "",
                "§7When selected, the slayer will ride",
                "§7 this entity while fighting!",
                "",
                "§eClick to select.").build();
    }

    public static void Inventory(Player player, int slot) {
        // "?" means no mount; removeMount writes the same value, and it matches no mount name, so
        // nothing is marked selected.
        String MountString = KingSlayer.config.getString("slayer." + slot + ".slayerMount", "?");
        Inventory inv = Bukkit.createInventory(player, 36, InvTitle);

        //Fill every slot with glass panes
        for (int i = 0; i < inv.getSize(); i++) {
            // Panes get a display name, so they have item meta and pass onClick's checks;
            // saveMountToConfig drops them by material.
            inv.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }
        // Mount items fill slots 9 to 16 of the second row; slot 17 stays a pane.
        inv.setItem(9, SlayerMountingAsItemStack(Mount_Type_SkeletonHorse, Material.BONE, MountString));
        inv.setItem(10, SlayerMountingAsItemStack(Mount_Type_ZombieHorse, Material.ZOMBIE_HEAD, MountString));
        inv.setItem(11, SlayerMountingAsItemStack(Mount_Type_Horse, Material.HORSE_SPAWN_EGG, MountString));
        inv.setItem(12, SlayerMountingAsItemStack(Mount_Type_Spider, Material.COBWEB, MountString));
        inv.setItem(13, SlayerMountingAsItemStack(Mount_Type_Pig, Material.PORKCHOP, MountString));
        inv.setItem(14, SlayerMountingAsItemStack(Mount_Type_Strider, Material.CHORUS_FRUIT, MountString));
        inv.setItem(15, SlayerMountingAsItemStack(Mount_Type_Turtle, Material.TURTLE_HELMET, MountString));
        inv.setItem(16, SlayerMountingAsItemStack(Mount_Type_Cow, Material.BELL, MountString));

        //Bottom Row
        inv.setItem(inv.getSize() - 6, new ItemBuilder(Material.ARROW).setDisplayName(BackString).build());
        // With 36 slots, Back lands in slot 30 and Remove Mount in slot 31.
        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.BARRIER).setDisplayName(RemoveString).build());

        player.openInventory(inv);
    }

    private static void removeMount(Player player, int slot) {
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 1, KingSlayer.random.nextFloat());
        KingSlayer.config.set("slayer." + slot + ".slayerMount", "?");
        KingSlayer.plugin.saveConfig();
        // Reopening rebuilds every item from the config, so the SELECTED marker disappears.
        Inventory(player, slot);
    }

    private static void saveMountToConfig(Player player, String name, int slot, Material material) {
        if (material.equals(Material.BLACK_STAINED_GLASS_PANE))
            return;
        // Example: "§eMounting§8: §6Skeleton Horse §a§l(SELECTED)" becomes "§6Skeleton Horse", the
        // same form the constants and the config use.
        name = name.replace(mountPreString, "").replace(" §a§l(SELECTED)", "");
        String MountString = KingSlayer.config.getString("slayer." + slot + ".slayerMount", "?");
        // Reselecting the current mount only plays a sound with pitch between 1.4 and 2.4,
        // skipping the write and the reopen.
        if (name.equalsIgnoreCase(MountString)) {
            player.playSound(player.getLocation(), Sound.ENTITY_CAT_AMBIENT, 1, KingSlayer.random.nextFloat() + 1.4F);
            return;
        }

        // The config is saved at once, then the menu is reopened so the marker moves to the new
        // mount.
        KingSlayer.config.set("slayer." + slot + ".slayerMount", name);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

        Inventory(player, slot);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!e.getView().getTitle().equalsIgnoreCase(InvTitle))
            return;
        Player player = (Player) e.getWhoClicked();
        // Cancelled before the null checks, so items cannot be taken or moved anywhere in the
        // view.
        e.setCancelled(true);
        if (e.getCurrentItem() == null)
            return;
        if (e.getCurrentItem().getItemMeta() == null)
            return;
        // Clicks in the player's own inventory are cancelled but otherwise ignored.
        if (e.getClickedInventory().getType().equals(InventoryType.PLAYER))
            return;
        String name = e.getCurrentItem().getItemMeta().getDisplayName();

        // Falls back to slayer slot 1 when the player has no entry in the map.
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 1);

        // Back and Remove are matched by name first, so they never reach the mount path.
        if (name.equalsIgnoreCase(BackString)) {
            SlayerEditorInventory.Inventory(player, slot);
            return;
        }
        if (name.equalsIgnoreCase(RemoveString)) {
            removeMount(player, slot);
            return;
        }

        // The material is passed along so filler panes can be dropped.
        saveMountToConfig(player, name, slot, e.getCurrentItem().getType());
    }
}
