/*
 * Cancels player actions during a slayer fight, based on membership in shared static sets.
 * Dropping items and placing or breaking blocks are blocked only for fighting players who belong
 * to one of the four kit sets. Interacting and inventory clicks are blocked for any fighting
 * player without a vanilla kit, and creative mode is exempt only for inventory clicks.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import us.zenravio.kingslayer.Container.ApplyKitContainer;
import us.zenravio.kingslayer.Kits.Assassin;
import us.zenravio.kingslayer.Kits.Berserker;
import us.zenravio.kingslayer.Kits.Healer;
import us.zenravio.kingslayer.Kits.Scientist;
import us.zenravio.kingslayer.Spawn.Slayer;

public class NoDropOrInteractListener implements Listener {
    @EventHandler
    public void onDrop(PlayerDropItemEvent e){
        final Player p = e.getPlayer();

        // Players with a kit cannot drop items while they are in a fight.
        if(Slayer.isInFight.contains(p) && (Healer.isAHealer.contains(p) ||
                Berserker.isABerserker.contains(p) ||
                Assassin.isAAssassin.contains(p) ||
                Scientist.isAScientist.contains(p))) e.setCancelled(true);
    }

    @EventHandler
    public void noInteract(PlayerInteractEvent e){
        final Player p = e.getPlayer();

        // Unlike the drop, place and break rules, this one does not check the kit sets, so a
        // fighting player with neither a kit nor a vanilla kit is blocked too.
        if(Slayer.isInFight.contains(p) && !ApplyKitContainer.hasVanillaKit.contains(p)) e.setCancelled(true);
    }

    @EventHandler
    public void noPlace(BlockPlaceEvent e){
        final Player p = e.getPlayer();

        if(Slayer.isInFight.contains(p) && (Healer.isAHealer.contains(p) ||
                Berserker.isABerserker.contains(p) ||
                Assassin.isAAssassin.contains(p) ||
                Scientist.isAScientist.contains(p))) e.setCancelled(true);
    }

    @EventHandler
    public void noBreak(BlockBreakEvent e){
        final Player p = e.getPlayer();

        if(Slayer.isInFight.contains(p) && (Healer.isAHealer.contains(p) ||
                Berserker.isABerserker.contains(p) ||
                Assassin.isAAssassin.contains(p) ||
                Scientist.isAScientist.contains(p))) e.setCancelled(true);
    }

    /**
     * Cancels every click in any open inventory, not only armor slots, while the player fights
     * outside creative mode without a vanilla kit.
     */
    @EventHandler
    public void noArmor(InventoryClickEvent e) {
        final Player p = (Player) e.getWhoClicked();

        if (Slayer.isInFight.contains(p) && p.getGameMode() != GameMode.CREATIVE) {
            if (!ApplyKitContainer.hasVanillaKit.contains(p)) {
                e.setCancelled(true);
            }
        }
    }

}
