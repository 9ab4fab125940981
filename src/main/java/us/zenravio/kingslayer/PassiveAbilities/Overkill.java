/*
 * Runs a passive in which the slayer stands still and shakes while 14 rings of dark blocks spread
 * out around it, ending in one burst of damage to nearby fight players. Play scatters particles
 * for 20 ticks and starts finalAnimation, which schedules a ring every 4 ticks, a sound loop every
 * tick and a final task at tick 56. Ring blocks carry metadata keyed to the slayer's UUID so the
 * final task can find and remove them. That task also adds the slayer to a local list, which tells
 * the sound loop to stop.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;

public class Overkill {
    
    /**
     * Places 41 blocks on a ring, using the loop counter directly as an angle in radians; these
     * blocks have no removal timer and stay until the final task clears them by their tag.
     */
    private static void animation(LivingEntity entity, Location loc, int radius) {
        for (int degrees = 0; degrees <= 40 ; degrees++) {
            Location circleLoc = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
            circleLoc.setX(loc.getX() + Math.cos(degrees) * radius);
            circleLoc.setZ(loc.getZ() + Math.sin(degrees) * radius);
            double random = KingSlayer.random.nextDouble(0.2, 0.6);
            Material mat = null;
            if (random < 0.4) {
                mat = Material.BLACKSTONE;
            }
            if (random >= 0.4) {
                mat = Material.OBSIDIAN;
            }
            FallingBlock block = loc.getWorld().spawnFallingBlock(circleLoc.add(0, random, 0), mat.createBlockData());
            block.setGravity(false);
            block.setInvulnerable(true);
            block.setHurtEntities(false);
            block.setDropItem(false);
            block.setMetadata(entity.getUniqueId() + "Overkill", new FixedMetadataValue(KingSlayer.plugin, entity.getUniqueId() + "Overkill"));
            KingSlayer.KingEntities.add(block);
            block.getWorld().spawnParticle(Particle.BLOCK_CRACK, block.getLocation().add(0, 1, 0), 3, mat.createBlockData());
        }
    }

    private static void finalAnimation(LivingEntity Slayer) {
        // Local to one call; it only serves as the stop signal for the sound loop below.
        final List<LivingEntity> thisList = new ArrayList<>();
        Location loc = Slayer.getLocation().subtract(0, 1, 0);
        // AI stays off until the final task, so the slayer does not walk away from spot while the
        // rings play.
        Slayer.setAI(false);
        Location spot = Slayer.getLocation();
        int timer = 0;
        for (int i = 0; i < 14; i++) {
            final int finalRadius = i;
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                animation(Slayer, loc, finalRadius);
                // Nudges the slayer 0.2 blocks and snaps it back a tick later, giving one shake
                // per ring.
                Slayer.teleport(Slayer.getLocation().add(0.2, 0, 0));
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    Slayer.teleport(spot);
                }, 1L);
            }, timer);
            // With 14 rings at 4-tick steps, timer ends at 56, which is when the final task runs;
            // the last ring, radius 13, starts at tick 52.
            timer += 4;
        }
        new BukkitRunnable() {

            float fallingPitch = 2;
            float risingPitch = 1;

            @Override
            public void run() {
                if (thisList.contains(Slayer)) {
                    cancel();
                    return;
                }
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_PLAYER_BURP, 0.2F, risingPitch);
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 0.2F, fallingPitch);
                // Pitches slide apart by 0.02 per tick; over 56 ticks risingPitch rises to about 2.1
                // and fallingPitch falls to about 0.9.
                risingPitch += 0.02F;
                fallingPitch -= 0.02F;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
        new BukkitRunnable() {

            @Override
            public void run() {
                PassivesContainer.performingPassive.remove(Slayer);
                Slayer.setInvulnerable(false);
                Slayer.setAI(true);
                thisList.add(Slayer);
                // Ring blocks reach at most 13 blocks out, well inside this 40-block search; a
                // block is removed only if it is both listed in KingEntities and tagged for this
                // slayer.
                for (Entity entity : Slayer.getNearbyEntities(40, 40, 40)) {
                    if (entity instanceof FallingBlock block) {
                        if (KingSlayer.KingEntities.contains(block)) {
                            if (block.hasMetadata(Slayer.getUniqueId() + "Overkill")) {
                                block.remove();
                            }
                        }
                    }
                }
                // Damage reaches fight players within 14 blocks on each axis, one block past the
                // widest ring.
                for (Entity entity : Slayer.getNearbyEntities(14, 14, 14)) {
                    if (entity instanceof Player player) {
                        if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                            Damage.damage(player, Slayer, KingSlayer.overkillDamage);
                        }
                    }
                }
            }
        }.runTaskLater(KingSlayer.plugin, timer);
    }

    public static void Play(LivingEntity Slayer) {
        for (int i = 0; i < 20; i++) {
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                // One note and one totem particle per tick for 20 ticks, around a point 5 blocks
                // below the slayer.
                Slayer.getWorld().spawnParticle(Particle.NOTE, MeteorShower.getRandomLocation(Slayer.getLocation().subtract(0, 5, 0), 2, 1), 0, 0, 0, 0, 1);
                Slayer.getWorld().spawnParticle(Particle.TOTEM, MeteorShower.getRandomLocation(Slayer.getLocation().subtract(0, 5, 0), 2, 1), 0, 0, 0, 0, 1);
            }, i);
        }
        finalAnimation(Slayer);
    }

}
