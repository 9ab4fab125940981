/*
 * Builds the Chaos passive, which pulls every in-fight player in scan range to the slayer. The
 * slayer and each of these players get levitation III for 40 ticks. A separate 20-tick task for
 * each player moves them to random spots near the slayer twice. On its third run, at tick 40, the
 * task returns the slayer to where the ability began, deals chaosDamage and drops the player back
 * at the slayer.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;

public class Chaos {
    public static int CHAOS_DURATION = 60;
    private static void Ability(LivingEntity Slayer){
        // The starting location is captured here so that each player's task can put the slayer
        // back there.
        Location Spot = Slayer.getLocation();
        Slayer.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 40, 2, false, false, false));
        for (Entity nearby : Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
            if (nearby instanceof Player player && us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                // Players are teleported to the slayer's current position, not to the recorded
                // Spot.
                player.teleport(Slayer);
                player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                player.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 40, 2, false, false, false));
                new BukkitRunnable() {
                    int Timer = 0;
                    @Override
                    public void run() {
                        // Timer reaches 2 on the third run, 40 ticks in, which is when the 40-tick
                        // levitation ends. Runs 0 and 1 scatter the player instead.
                        if (Timer >= 2) {
                            // Every player's task does this teleport, always to the same Spot.
                            Slayer.teleport(Spot);
                            Damage.damage(player, Slayer, KingSlayer.chaosDamage);
                            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 1f, 0.5f);
                            player.teleport(Slayer.getLocation());
                            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                            cancel();
                            return;
                        }
                        player.teleport(MeteorShower.getRandomLocation(Slayer.getLocation(), 2, 1));
                        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, KingSlayer.random.nextFloat());
                        player.playSound(player.getLocation(), Sound.ENTITY_CAT_AMBIENT, 1f, KingSlayer.random.nextFloat());
                        Timer++;
                    }
                }.runTaskTimer(KingSlayer.plugin, 0, 20);
            }
        }
    }
    public static void play(LivingEntity Slayer){
        Ability(Slayer);
    }
}
