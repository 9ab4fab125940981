/*
 * Builds and opens a 36-slot menu of player-head items, one for each mob type plus an NPC option,
 * that the player picks from to represent a slayer. A private helper turns a display name and a
 * texture string into a labelled head with a fixed lore. The main method lays twelve such heads
 * out in two rows and adds a Back arrow. The public title and name strings let other classes refer
 * to the same text.
 */
package us.zenravio.kingslayer.Inventorys;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;

public class SelectEntityInventory {

    /**
     * Title given to the created inventory; the same string is passed to Bukkit.createInventory
     * below.
     */
    public static String SelectEntityInventoryTitle = "§7Select An Entity";

    public static String ZombieEntityString = "§aZombie";
    public static String ZombifiedPiglinString = "§2Zombified Piglin";
    public static String StrayString = "§7Stray";
    public static String SpiderString = "§6Spider";
    public static String HuskString = "§eHusk";
    public static String WitherSkeletonString = "§cWither Skeleton";
    public static String SkeletonString = "§7Skeleton";
    public static String BlazeString = "§eBlaze";
    public static String RavagerString = "§7Ravager";
    public static String SlimeString = "§aSlime";
    public static String WardenString = "§9Warden";
    public static String NPCString = "§4§lNPC";


    //Helper method
    private static ItemStack SkullItem(String name, String texture){
        // Every entity head gets the same three-line lore, and only the display name and texture
        // vary.
        ItemStack skull = CustomSkull.getCustomSkull(texture);
        ItemMeta meta = skull.getItemMeta();
        if(meta != null){
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList("",
                "§7This entity will represent your Slayer.",
                "",
                "§6⚜ §eClick to proceed."
            ));
        }
        skull.setItemMeta(meta);
        return skull;
    }

    //Main inventory method
    public static void Inventory(Player player){
        // 36 slots is four rows of nine. Nothing fills the unused slots, so they stay empty.
        Inventory inv = Bukkit.createInventory(player, 36, SelectEntityInventoryTitle);

        // Each texture string is passed unchanged to CustomSkull.getCustomSkull and decides only
        // how that head looks.
        ItemStack Ravager = SkullItem(RavagerString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2QyMGJmNTJlYzM5MGEwNzk5Mjk5MTg0ZmM2NzhiZjg0Y2Y3MzJiYjFiZDc4ZmQxYzRiNDQxODU4ZjAyMzVhOCJ9fX0=");
        ItemStack Zombie = SkullItem(ZombieEntityString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDI0YzQyYTY0NWZkODg2OGM4ZGJhOWI0NzkxMjQ3NmMyNzNhZGMzYWIyNjA5NDdhOGY0Y2M2ZDU4NDYyMGE4MyJ9fX0=");
        ItemStack ZombifiedPiglin = SkullItem(ZombifiedPiglinString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTFkZTJkZjFhZjM1Njg1ZWFlYmFmYjM0ZWMzY2ZiOWIwZDg0MWZmYTA3MTYyMzU0ZDgxN2IwNTRmMzBmMzFiYyJ9fX0=");
        ItemStack Stray = SkullItem(StrayString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWUzOTFjNmU1MzVmN2FhNWEyYjZlZTZkMTM3ZjU5ZjJkN2M2MGRlZjg4ODUzYmE2MTFjZWIyZDE2YTdlN2M3MyJ9fX0=");
        ItemStack Spider = SkullItem(SpiderString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzVlMjQ4ZGEyZTEwOGYwOTgxM2E2Yjg0OGEwZmNlZjExMTMwMDk3ODE4MGVkYTQxZDNkMWE3YThlNGRiYTNjMyJ9fX0=");
        ItemStack Husk = SkullItem(HuskString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzA5NjE2NGY4MTk1MGE1Y2MwZTMzZTg3OTk5Zjk4Y2RlNzkyNTE3ZjRkN2Y5OWE2NDdhOWFlZGFiMjNhZTU4In19fQ==");
        ItemStack WitherSkeleton = SkullItem(WitherSkeletonString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjc4OGY2NjcxMzA0YWMwOTljNjM5MzE1NjFjMTA0ZmExYTMxNjA1YmYzMDcyNjU1ZTlkZWI4MzBlNTJkYTM5MCJ9fX0=");
        ItemStack Skeleton = SkullItem(SkeletonString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGEzNWU3NjQ5MmQ0MmQ3MmNmNTZkZmM0YjdkNTM0N2Q0OGNjODg5NDBkZmQ2YTlkNjIzNWJjNzE4ZjRjNmJhYiJ9fX0=");
        ItemStack Blaze = SkullItem(BlazeString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjIwNjU3ZTI0YjU2ZTFiMmY4ZmMyMTlkYTFkZTc4OGMwYzI0ZjM2Mzg4YjFhNDA5ZDBjZDJkOGRiYTQ0YWEzYiJ9fX0=");
        ItemStack Slime = SkullItem(SlimeString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjA2MWY5OGFhZmYxZTQwNmUwNmY2ZjEzZmZlMDYwMDU4NzNmM2QxZWFkZGIxYjU5ZTE5ZGRhMGVkOWZmYjI3MCJ9fX0=");
        ItemStack Warden = SkullItem(WardenString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWYwMGMzNDI5YTYzZjMzZjcyM2RlY2MzNThkMTcyM2U2ZDBjMzkyYTI2N2QwYzFmZTM2YTEzNjE3NTA0N2U2ZSJ9fX0=");
        ItemStack NPC = SkullItem(NPCString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjBhMzYzYTZkNmY2Yjk2M2I2NmYwMDlhN2YyMWM5Mjg3NmY2NzI3N2M3MTljYjNhNTk2YjJkNWEzOTNiMDg4MiJ9fX0=");

        // Slots 9–17 are the whole second row (row 1), so these nine heads fill it from edge to
        // edge.
        inv.setItem(9, Ravager);
        inv.setItem(10, Zombie);
        inv.setItem(11, ZombifiedPiglin);
        inv.setItem(12, Stray);
        inv.setItem(13, Spider);
        inv.setItem(14, Husk);
        inv.setItem(15, WitherSkeleton);
        inv.setItem(16, Skeleton);
        inv.setItem(17, Blaze);

        // The last three heads are centred in row 2 at columns 3–5.
        inv.setItem(21, Slime);
        inv.setItem(22, Warden);
        inv.setItem(23, NPC);

        ItemStack back = new ItemBuilder(Material.ARROW)
                .setDisplayName("§cBack")
                .build();

        // getSize() - 5 is 36 - 5 = 31, which is row 3, column 4, the bottom-centre slot.
        inv.setItem(inv.getSize() - 5, back);

        // The menu is opened only after every item has been placed.
        player.openInventory(inv);
    }
}
