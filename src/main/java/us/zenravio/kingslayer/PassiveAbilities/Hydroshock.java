/*
 * Runs a passive in which the slayer rises and slams down three times, and each slam sends out 13
 * growing rings of short-lived blue blocks that damage fight players they spawn on. visibleSlam
 * drives a one-tick timer. After each slam it schedules the rings through shockWaveAnimation and,
 * once they finish, resets its counter so the slayer rises again. After the third slam the timer
 * clears the performing-passive flag and invulnerability.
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

public class Hydroshock {
    
    /**
     * Builds one ring of 41 blocks at the given radius. Math.cos and Math.sin take radians, so the
     * points sit at 0 to 40 radians and wrap the circle several times; radius 0 stacks every block
     * on the centre.
     */
    private static void shockWaveAnimation(LivingEntity entity, Location loc, int radius) {
        if (entity.isDead()) return;
        for (int degrees = 0; degrees <= 40 ; degrees++) {
            Location circleLoc = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
            circleLoc.setX(loc.getX() + Math.cos(degrees) * radius);
            circleLoc.setZ(loc.getZ() + Math.sin(degrees) * radius);
            // The random offset both raises the block and picks its look: below 0.4 gives
            // terracotta with a splash sound, otherwise glass.
            double random = KingSlayer.random.nextDouble(0.2, 0.6);
            Material mat = null;
            if (random < 0.4) {
                circleLoc.getWorld().playSound(circleLoc.clone().add(0, random, 0), Sound.ENTITY_DOLPHIN_SPLASH, 0.3F, KingSlayer.random.nextFloat());
                mat = Material.BLUE_TERRACOTTA;
            }
            if (random >= 0.4) {
                mat = Material.BLUE_STAINED_GLASS;
            }
            FallingBlock block = loc.getWorld().spawnFallingBlock(circleLoc.add(0, random, 0), mat.createBlockData());
            block.setGravity(false);
            block.setInvulnerable(true);
            block.setHurtEntities(false);
            block.setDropItem(false);
            KingSlayer.KingEntities.add(block);
            block.getWorld().spawnParticle(Particle.WATER_SPLASH, block.getLocation().add(0, 1, 0), 3);
            // Damage is checked only once, at spawn, so a player where several blocks of a ring
            // land can be hit by each of them.
            for (Entity e : block.getNearbyEntities(0.5, 0.3, 0.5)) {
                if (e instanceof Player player) {
                    if (Slayer.isInFight.contains(player)) {
                        Damage.damage(player, entity, KingSlayer.HydroshockDamage);
                    }
                }
            }
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, block::remove, 4L);
        }
    }

    // Lifts the slayer three times and slams it down, sending out a growing shock wave ring each time
    private static void visibleSlam(LivingEntity Slayer) {
        new BukkitRunnable() {
            int finalExecutions = 0;
            int executions = 0;
            // Captured when the timer starts, so each slam returns the slayer to its starting
            // spot.
            final Location center = Slayer.getLocation();

            @Override
            public void run() {
                // This stop is checked on the tick after the third slam, while that slam's rings
                // are still queued and run on their own.
                if (finalExecutions >= 3) {
                    PassivesContainer.performingPassive.remove(Slayer);
                    Slayer.setInvulnerable(false);
                    cancel();
                    return;
                }
                // After 20 lifts of 0.2 (4 blocks) the slayer is snapped down; executions keeps
                // counting past 20, so the slayer stays down until the reset below.
                if (executions == 20) {
                    Slayer.teleport(center);
                    finalExecutions++;
                    // Rings start 3 ticks after the slam with radius 0 to 12, one per tick, and
                    // executions is reset 13 ticks later, 16 ticks after the slam, which starts
                    // the next rise.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        final int radius = 0;
                        Location loc = Slayer.getLocation().subtract(0, 1, 0);
                        Slayer.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Slayer.getLocation(), 0, 0, 0, 0, 1);
                        int timer = 0;
                        for (int i = 0; i < 13; i++) {
                            final int finalRadius = radius + i;
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                shockWaveAnimation(Slayer, loc, finalRadius);
                            }, timer);
                            timer += 1;
                        }
                        new BukkitRunnable() {

                            @Override
                            public void run() {
                                executions = 0;
                            }
                        }.runTaskLater(KingSlayer.plugin, timer);
                    }, 3L);
                }
                if (executions < 20) {
                    Slayer.teleport(Slayer.getLocation().add(0, 0.2, 0));
                }
                executions++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1L);
    }

    public static void play(LivingEntity Slayer) {
        visibleSlam(Slayer);
    }
}
