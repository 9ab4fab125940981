/*
 * Runs a passive attack in which ten invisible spinning skull stands fly out from the slayer and
 * each opens a cluster of floating red blocks that damages fight players. Play starts
 * summonFinalChamber, which spawns one stand per tick and hands each to moveFromPosToPos. That
 * method steps the stand toward a random point and, on arrival, calls summonChamber, which places
 * 45 blocks around the landing spot. A shared static cooldown list limits how often one player is
 * hit, and after 120 ticks the slayer leaves the performing-passive set and becomes vulnerable
 * again.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class HotChamber {

    /**
     * Shared by every block of every chamber, so a player hit by one block is skipped by all
     * others until their entry is removed 10 ticks later.
     */
    private static final List<Player> thisCooldown = new ArrayList<>();

    private static void summonChamber(LivingEntity Slayer, Location loc) {

        // One height per chamber picks both the block type and how high all 45 blocks float.
        // Example: 0.3 gives redstone blocks, 0.8 gives glazed terracotta and 1.2 gives concrete
        // powder; a value between 0.5 and 0.6 matches no branch and keeps the concrete powder
        // default.
        double height = KingSlayer.random.nextDouble(0.2, 1.6);
        Material mat = Material.RED_CONCRETE_POWDER;
        if (height <= 0.5) {
            mat = Material.REDSTONE_BLOCK;
        }
        if (height <= 1 && height >= 0.6) {
            mat = Material.RED_GLAZED_TERRACOTTA;
        }
        if (height > 1) {
            mat = Material.RED_CONCRETE_POWDER;
        }
        // Spawns one block per tick, so the chamber fills in over ticks 0 to 44; the final copies
        // exist because the lambda can only capture effectively final variables.
        for (int i = 0; i < 45; i++) {

            Material finalMat = mat;
            final double finalHeight = height;
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                // Each block gets its own random spot 1 to 3 blocks from the landing point, at the
                // slayer's current height minus 0.6, plus the chamber height.
                FallingBlock block = loc.getWorld().spawnFallingBlock(getRandomLocation(Slayer, loc.getWorld(), loc, 1, 4).add(0, finalHeight, 0), finalMat.createBlockData());
                block.setGravity(false);
                block.setHurtEntities(false);
                block.setDropItem(false);
                block.getWorld().spawnParticle(Particle.LAVA, block.getLocation().add(0, 1, 0), 0, 0, 0, 0, 1);
                block.getWorld().playSound(block.getLocation(), Sound.BLOCK_LAVA_POP, 0.3F, KingSlayer.random.nextFloat());
                KingSlayer.KingEntities.add(block);
                // Each block lives 40 ticks; its checker below runs every 20 ticks from spawn and
                // cancels itself once the block is dead.
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, block::remove, 40L);
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        if (block.isDead()) {
                            cancel();
                            return;
                        }
                        for (Entity e : block.getNearbyEntities(1, 1, 1)) {
                            if (e instanceof Player victim) {
                                if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(victim) && !thisCooldown.contains(victim)) {
                                    Damage.damage(victim, Slayer, KingSlayer.hotChamberDamage);
                                    thisCooldown.add(victim);
                                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> thisCooldown.remove(victim), 10L );
                                }
                            }
                        }
                    }
                }.runTaskTimer(KingSlayer.plugin, 0, 20);
            }, i);
        }
    }

    /**
     * Moves the stand in a straight line from loc1 to loc2, advancing speed steps per tick, and
     * opens a chamber where it stops.
     */
    private static void moveFromPosToPos(LivingEntity Slayer, ArmorStand stand, Location loc1, Location loc2, int speed) {
        stand.setRotation(0, 0);
        int totalPoints = (int) (loc1.distance(loc2) * 10); // calculates approximately how many loops it takes to arrive at the destination using a really rough estimate, note this isn't accurate at all
        stand.setGravity(false);
        // Start the runnable to animate the projectile's path
        new BukkitRunnable() {
            int currentPoint = 0;
            int checkError = 0;
            @Override
            public void run() {
                // checkError counts steps, not ticks; at speed 4 the stand is removed without
                // opening a chamber after 160 steps, about 40 ticks, if it never came within 0.6
                // of loc2.
                if (checkError >= 160) {
                    stand.remove();
                    cancel();
                    return;
                }
                // Arrival is tested before moving, so the chamber opens at the stand's position
                // one tick after the step that brought it within 0.6 blocks.
                if (stand.getLocation().distance(loc2) <= 0.6) {
                    summonChamber(Slayer, stand.getLocation());
                    // Despawn the armor stand
                    stand.remove();
                    cancel(); // Stop the runnable
                    return; // Exit the method
                }
                // Each tick advances speed points of roughly 0.1 block. Example: a 10-block path
                // gives totalPoints 100, which at speed 4 takes about 25 ticks; once currentPoint
                // passes totalPoints the stand rests at loc2 and the arrival check ends the run.
                for (int i = 0; i < speed; i++) {
                    if (currentPoint <= totalPoints) { // Check if we have animated all points of the projectile's path
                        // If loc1 and loc2 are less than 0.1 apart, totalPoints is 0 and
                        // this gives NaN; the distance test above usually ends the run before this
                        // line is reached.
                        double fraction = (double) currentPoint / totalPoints; // Calculate the fraction of the path we are at
                        double currentX = loc1.getX() + (fraction) * (loc2.getX() - loc1.getX()); // Calculate the current x point
                        double currentY = loc1.getY() + (fraction) * (loc2.getY() - loc1.getY()); // Calculate the current y point
                        double currentZ = loc1.getZ() + (fraction) * (loc2.getZ() - loc1.getZ()); // Calculate the current z point
                        Location finalLocation = new Location(loc1.getWorld(), currentX, currentY, currentZ); // Store the current location
                        stand.teleport(finalLocation);
                        stand.getWorld().spawnParticle(Particle.FLAME, stand.getLocation().add(0, 1.9, 0), 0, 0, 0, 0, 1);
                        currentPoint += 1; // Increment for next loop
                        checkError++;
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1); // Run the animation repeatedly
    }

    private static Location getRandomLocation(LivingEntity entity, World world, Location loc, int minDistance, int maxDistance) {
        double angle = Math.random() * 2 * Math.PI;
        // nextInt excludes the upper bound, so distance runs from minDistance to maxDistance minus
        // 1, for example 6 to 15 for the flight targets.
        int distance = ThreadLocalRandom.current().nextInt(minDistance, maxDistance);
        int x = loc.getBlockX() + (int) (distance * Math.cos(angle));
        int z = loc.getBlockZ() + (int) (distance * Math.sin(angle));

        // Coordinates are snapped to block centres, and the height comes from the given entity
        // rather than from loc.
        return new Location(world, x + 0.5, entity.getLocation().clone().getY() - 0.6, z + 0.5);
    }

    private static void summonFinalChamber(LivingEntity Slayer, Location loc) {
        Slayer.getWorld().strikeLightningEffect(Slayer.getLocation());
        for (int i = 0; i < 10; i++) {
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                ArmorStand stand = new ArmorStandBuilder()
                        .setLocation(loc)
                        .enableSpin(true)
                        .setGravity(false)
                        .setVisible(false)
                        .setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTAzOTk0OWI3ZjYxMGY3OTBkYTU5ZDJmM2IxZWQzMjJhMzZmNTQ4OWI4ZmNmY2QwMjAwZWQ3MWIwZGE0YjAzOCJ9fX0="))
                        .build(loc.getWorld());
                // Each stand starts at loc and flies at 4 points per tick to its own random point
                // 6 to 15 blocks away.
                moveFromPosToPos(Slayer, stand, stand.getLocation(), getRandomLocation(Slayer, loc.getWorld(), loc, 6, 16), 4);
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST, 1, KingSlayer.random.nextFloat());
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.BLOCK_LAVA_POP, 1, KingSlayer.random.nextFloat());
            }, i);
        }
        // Ends the passive at 120 ticks whether or not every stand has landed; chambers still
        // running keep their own timers.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            PassivesContainer.performingPassive.remove(Slayer);
            Slayer.setInvulnerable(false);
        }, 120L);
    }

    public static void Play(LivingEntity Slayer) {
        summonFinalChamber(Slayer, Slayer.getLocation());
    }

}
