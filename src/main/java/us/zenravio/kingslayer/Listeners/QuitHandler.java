/*
 * Puts a player back in their pre-fight state when they leave the server. On quit, the handler
 * undoes fight changes that are kept in shared static collections of Slayer, Berserker and
 * ApplyKitContainer, keyed by the Player or by its UUID. It then removes the player's boss bar.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Container.ApplyKitContainer;
import us.zenravio.kingslayer.Kits.Berserker;
import us.zenravio.kingslayer.Spawn.Slayer;

public class QuitHandler implements Listener {

    public static void deletePlayerTempFilesClean(Player player){

        // Only players still listed in Slayer.isInFight are restored. For anyone else the whole
        // method does nothing.
        if(Slayer.isInFight.contains(player)){

            Slayer.isInFight.remove(player);
            Slayer.witnessingDeathAnimation.remove(player);

            if(player.isInvulnerable()){
                player.setInvulnerable(false);
            }

            if(Slayer.savePlayerInventory.containsKey(player.getUniqueId())){

                // The inventory is cleared before the saved contents are written back, so fight
                // items cannot be left over. The saved entry is then removed so it cannot be
                // restored a second time.
                player.getInventory().clear();
                ItemStack[] storedContents = Slayer.savePlayerInventory.get(player.getUniqueId());
                player.getInventory().setContents(storedContents);
                Slayer.savePlayerInventory.remove(player.getUniqueId());

            }

            // Players with a vanilla kit keep their current max health and health scale. Everyone
            // else gets the saved values back, and health is refilled to the restored maximum.
            if(!ApplyKitContainer.hasVanillaKit.contains(player)){

                if (Slayer.originalHealth.containsKey(player.getUniqueId())) {
                    int originalMaxHealth = Slayer.originalHealth.get(player.getUniqueId());
                    player.setMaxHealth(originalMaxHealth);
                    player.setHealth(originalMaxHealth);
                }

                if (Slayer.originalHealthScale.containsKey(player.getUniqueId())) {
                    player.setHealthScale(Slayer.originalHealthScale.get(player.getUniqueId()));
                }

            }

            if(Berserker.oldWalkSpeed.containsKey(player.getUniqueId())){

                player.setWalkSpeed(Berserker.oldWalkSpeed.get(player.getUniqueId()));

            }

            // This removal must come after the vanilla-kit check above. Removing the player
            // earlier would make that check restore health for vanilla-kit players too.
            ApplyKitContainer.hasVanillaKit.remove(player);

        }

    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {

        Player player = event.getPlayer();

        deletePlayerTempFilesClean(player);

        // The boss bar is removed on every quit, even when the player was not in a fight.
        Slayer.removeBossBarForPlayer(player);

    }

}
