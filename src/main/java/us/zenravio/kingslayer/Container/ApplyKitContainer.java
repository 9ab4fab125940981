/*
 * Gives a player the kit configured for a slayer slot, read from "slayer.<Slot>.kit" with "Random"
 * as the default. A Vanilla pick only records the player and leaves the inventory alone. Every
 * other recognised kit first saves the player's inventory contents into Slayer.savePlayerInventory
 * under the player's UUID, then clears the inventory, then calls that kit's Kit method with the
 * slot's action-bar flag.
 */
package us.zenravio.kingslayer.Container;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Kits.Assassin;
import us.zenravio.kingslayer.Kits.Berserker;
import us.zenravio.kingslayer.Kits.Healer;
import us.zenravio.kingslayer.Kits.Scientist;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class ApplyKitContainer {

    /**
     * Players who picked the Vanilla kit. apply only adds to this list, so a player applied twice
     * appears twice.
     */
    public static List<Player> hasVanillaKit = new ArrayList<>();

    public static void apply(Player player, int Slot) {
        String pickedKit =
                KingSlayer
                        .config
                        .getString("slayer."+Slot+".kit","Random");
        boolean showActionBarInfo =
                KingSlayer
                        .config
                        .getBoolean("slayer."+Slot+".statusActionBarInfo",true);

        // Vanilla returns before anything is saved or cleared, so the player keeps their own
        // items.
        if (pickedKit.equalsIgnoreCase(KitInventory.Vanilla)) {
            Slayer
                    .getPlayerDefaultConfirmation.put(
                        player.getUniqueId(), "Vanilla");
            hasVanillaKit.add(player);
            return;
        }

        // Random picks one of four kits with equal chance: nextInt(4) yields 0..3, so for example
        // 2 runs Assassin.
        if (pickedKit.equalsIgnoreCase("Random")) {
            // Saving has to come before clear(), or the stored contents would already be empty.
            Slayer
                    .savePlayerInventory.put(player.getUniqueId(), player.getInventory().getContents());
            player.getInventory().clear();
            Runnable[] Kits = {
                    () -> Healer.Kit(player, showActionBarInfo),
                    () -> Berserker.Kit(player, showActionBarInfo),
                    () -> Assassin.Kit(player, showActionBarInfo),
                    () -> Scientist.Kit(player, showActionBarInfo),
            };

            Kits[KingSlayer.random.nextInt(Kits.length)].run();
        }
        // Names are matched ignoring case. A name that matches no branch leaves the inventory
        // untouched and saves nothing.
        if (pickedKit.equalsIgnoreCase(KitInventory.HealerKit)) {
            Slayer
                    .savePlayerInventory.put(player.getUniqueId(), player.getInventory().getContents());
            player.getInventory().clear();
            Healer.Kit(player, showActionBarInfo);

        }
        if (pickedKit.equalsIgnoreCase(KitInventory.BerserkerKit)) {
            Slayer
                    .savePlayerInventory.put(player.getUniqueId(), player.getInventory().getContents());
            player.getInventory().clear();
            Berserker.Kit(player, showActionBarInfo);

        }
        if (pickedKit.equalsIgnoreCase(KitInventory.AssassinKit)) {
            Slayer
                    .savePlayerInventory.put(player.getUniqueId(), player.getInventory().getContents());
            player.getInventory().clear();
            Assassin.Kit(player, showActionBarInfo);

        }
        if (pickedKit.equalsIgnoreCase(KitInventory.ScientistKit)) {
            Slayer
                    .savePlayerInventory.put(player.getUniqueId(), player.getInventory().getContents());
            player.getInventory().clear();
            Scientist.Kit(player, showActionBarInfo);

        }

    }


}
