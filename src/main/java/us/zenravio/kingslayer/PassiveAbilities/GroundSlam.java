/*
 * Makes the slayer rise and slam down three times, each slam sending out a ring of short-lived
 * basalt blocks that grows by one block per tick and hurts fighting players it touches.
 * visibleSlam drives one repeating task whose executions counter lifts the slayer for 20 ticks,
 * snaps it back to its starting spot and schedules the shockwave. A nested task resets the counter
 * once the 13 rings have been scheduled, which starts the next cycle. After the third slam the
 * task clears the slayer from PassivesContainer.performingPassive and ends its invulnerability.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class GroundSlam {
    /**
     * Draws one ring at the given radius. If the slayer is dead nothing spawns, so rings still
     * scheduled stop when it dies.
     */
    private static void shockWaveAnimation(LivingEntity Slayer, Location location, int radius) {
        if(Slayer.isDead()) return;

        // j is used directly as an angle in radians, so the 41 blocks (0 to 40) wind about six and
        // a half times around the circle instead of being evenly spaced. At radius 0 they all
        // stack on the center.
        for(int j = 0; j <= 40; j++) {
            Location new_location = new Location(location.getWorld(),location.getX(),location.getY(),location.getZ());

            new_location.setX(location.getX() + Math.cos(j) * radius);

            new_location.setZ(location.getZ() + Math.sin(j) * radius);

            double y = KingSlayer.random.nextDouble(0.2,0.6);

            Material material = null;

            // y lies in [0.2, 0.6), so exactly one of the two branches sets material and it is
            // never null below. The lower half also plays a placing sound.
            if(y < 0.4) {
                new_location.getWorld().playSound(new_location.clone().add(0,y,0), Sound.BLOCK_BASALT_PLACE,0.3f, KingSlayer.random.nextFloat());
                material = Material.BASALT;
            }

            if(y >= 0.4) {
                material = Material.SMOOTH_BASALT;
            }

            FallingBlock fallingBlock = location.getWorld().spawnFallingBlock(new_location.add(0,y,0),material.createBlockData());

            fallingBlock.setGravity(false);
            fallingBlock.setInvulnerable(true);
            fallingBlock.setHurtEntities(false);
            fallingBlock.setDropItem(false);

            KingSlayer.KingEntities.add(fallingBlock);



            fallingBlock.getWorld().spawnParticle(Particle.BLOCK_CRACK, fallingBlock.getLocation().add(0,1,0),3,material.createBlockData());

            // A player inside the small box around any block of the ring takes damage, so one
            // standing where blocks overlap can be hit more than once per ring.
            for(Entity entity : fallingBlock.getNearbyEntities(0.5,0.3,0.5)) {
                if(entity instanceof Player) {
                   Player player = (Player) entity;

                   if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                       Damage.damage(player, Slayer, KingSlayer.groundSlamDamage);
                   }
                }
            }

            // Each block lives for 4 ticks, which gives the ring its brief ripple look.
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
               fallingBlock.remove();
            }, 4);
        }
    }

    public static void play(LivingEntity Slayer) {
        visibleSlam(Slayer);
    }

    private static void visibleSlam(LivingEntity Slayer) {
        new BukkitRunnable() {
            // Captured once when the task is created, so every slam returns the slayer to where
            // the ability began.
            final Location center = Slayer.getLocation();

            int finalExecutions = 0;
            int executions = 0;
            @Override
            public void run() {
                // Checked at the start of a tick, so the task ends on the tick after the third
                // slam, while that slam's rings, scheduled separately, still go out.
                if(finalExecutions >= 3) {
                    PassivesContainer.performingPassive.remove(Slayer);
                    Slayer.setInvulnerable(false);
                    cancel();
                    return;
                }

                // At tick 20 of a cycle the slayer has risen 20 × 0.2 = 4 blocks, and the teleport
                // drops it back to the center. executions then keeps counting past 20 until the
                // reset, so no lifting or second slam happens in between.
                if(executions == 20) {
                    Slayer.teleport(center);
                    finalExecutions++;

                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        // Taken one block below the slayer, after the 3-tick pause, as the height
                        // of the rings.
                        Location location = Slayer.getLocation().subtract(0,1,0);
                        Slayer.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Slayer.getLocation(), 0, 0, 0, 0, 1);

                        int delay = 0;
                        for(int i = 0; i < 13; i++) {
                            final int radius = i;
                            // Ring i goes out i ticks later, so the wave spreads from radius 0 to
                            // 12 over 13 ticks.
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                shockWaveAnimation(Slayer,location,radius);
                            },delay);
                            delay += 1;
                        }

                        // Runs 13 ticks after the rings start, restarting the rise. Together with
                        // the 3-tick pause, one cycle spans about 36 ticks.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                executions = 0;
                            }
                        }.runTaskLater(KingSlayer.plugin, delay);
                    },3);
                }

                if(executions < 20) {
                    Slayer.teleport(Slayer.getLocation().add(0,0.2,0));
                }

                executions++;
            }
        }.runTaskTimer(KingSlayer.plugin,0,1);
    }


}
