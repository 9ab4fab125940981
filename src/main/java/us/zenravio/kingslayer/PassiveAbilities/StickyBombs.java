/*
 * Runs the sticky bombs passive. It throws 15 TNT-headed armor stands from above the entity, 4
 * ticks apart; each rises after a delay and then bursts, damaging players in the fight within 3
 * blocks, with the entity as the damager. The bomb flagged as last ends the passive.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.DraconicSwarm;

public class StickyBombs {

    /**
     * Throws one bomb from location with a random velocity. After 30 ticks, a per-tick task turns
     * its gravity off and lifts it 0.07 blocks per tick for 20 ticks, 1.4 blocks in all. On the
     * 21st run, 50 ticks after the throw, it deals damage and removes the stand.
     */
    private static void spawnBomb(Location location, LivingEntity Slayer, boolean last) {
        ArmorStand stand = new ArmorStandBuilder().setGravity(true).setVisible(false).setHelmet(new ItemStack(Material.TNT)).setLocation(location).build(location.getWorld());
        stand.setVelocity(DraconicSwarm.generateRandomVelocity());
        stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 0.7f, KingSlayer.random.nextFloat());

        new BukkitRunnable() {
            int Timer = 0;
            @Override
            public void run() {
                if (Timer >= 20) {

                    // Only players in the fight set within this 3-block box are hit.
                    for (Entity entity : stand.getNearbyEntities(3, 3, 3)) {
                        if (entity instanceof Player player) {
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                                player.damage(KingSlayer.stickyBombsDamage, Slayer);
                            }
                        }
                    }

                    // performingPassive and invulnerability are cleared when the last of the 15
                    // bombs goes off.
                    if (last) {
                        PassivesContainer.performingPassive.remove(Slayer);
                        Slayer.setInvulnerable(false);
                    }
                    stand.getWorld().spawnParticle(Particle.HEART, stand.getLocation().clone().add(0, 2.5, 0), 1);
                    stand.remove();
                    cancel();
                    return;
                }

                stand.setGravity(false);
                stand.teleport(stand.getLocation().add(0, 0.07, 0));
                Timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 30, 1);
    }

    /**
     * Schedules bomb i at 4*i ticks, so spawns fall at 0 to 56 ticks and bursts at 50 to 106
     * ticks. Each spawn reads the entity's location at that moment, plus 2 blocks up. Every bomb
     * has the same 50-tick fuse, so index 14 is both the last spawned and the last to burst, which
     * is why it carries the last flag.
     */
    public static void play(LivingEntity Slayer) {
        int delay = 0;
        for (int bombIndex = 0; bombIndex < 15; bombIndex++) {
            boolean last = bombIndex == 14;
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                spawnBomb(Slayer.getLocation().clone().add(0, 2, 0), Slayer, last);
            }, delay);
            delay += 4;
        }
    }
}
