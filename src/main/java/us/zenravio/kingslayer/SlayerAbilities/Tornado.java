/*
 * Builds a travelling tornado around an invisible marker armor stand placed at the slayer. Every
 * 25 ticks the centre stand walks in a straight line toward a random point near the slayer. For
 * the first 220 ticks, one orbiting block stand is added per tick, and its height and orbit radius
 * grow with its spawn index. Every 10 ticks, in-fight players near the centre are flung upward and
 * damaged 10 ticks later, under a 40-tick cooldown shared by all tornadoes. Parts and the centre
 * are removed 600 ticks after each part spawns, and the slayer leaves performingSlayerAbility
 * after TornadoDuration ticks.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Tornado {

    /**
     * Ticks before the slayer is released from performingSlayerAbility; this timer runs apart from
     * the stand removals, which begin near tick 600.
     */
    public static int TornadoDuration = 800;

    /**
     * One orbiting block of the tornado. It stays height blocks above the centre stand and circles
     * it at radius.
     */
    public static void spawnTornadoPart(ArmorStand RealAlpha, int height, double radius) {
        ArmorStand Alpha = RealAlpha.getWorld().spawn(RealAlpha.getLocation(), ArmorStand.class);
        Alpha.setInvulnerable(true);
        Alpha.setGravity(false);
        Alpha.setVisible(false);
        Alpha.setMarker(true);
        KingSlayer.KingEntities.add(Alpha);

        //Pick a random block for the helmet (5 leaves it empty)
        int style = KingSlayer.random.nextInt(5) + 1;

        if (style == 1) {
            Alpha.getEquipment().setHelmet(new ItemStack(Material.WHITE_WOOL));
        } else if (style == 2) {
            Alpha.getEquipment().setHelmet(new ItemStack(Material.GRASS_BLOCK));
        } else if (style == 3) {
            Alpha.getEquipment().setHelmet(new ItemStack(Material.DIRT));
        } else if (style == 4) {
            Alpha.getEquipment().setHelmet(new ItemStack(Material.SPRUCE_WOOD));
        }

        // This is the part's only change of height, because the orbit loop reuses the part's own Y
        // each tick, so the part keeps this absolute height while the centre moves up or down.
        Alpha.teleport(new Location(Alpha.getWorld(), Alpha.getLocation().getX(), Alpha.getLocation().getY() + height, Alpha.getLocation().getZ()));

        // nextInt(3)+1 equals 1 for one value in three, so about a third of the parts trail cloud
        // particles 1.7 blocks above their base.
        final boolean useParticles = (KingSlayer.random.nextInt(3) + 1) == 1;
        new BukkitRunnable() {
            double angle = 0;

            @Override
            public void run() {
                // Only the part is checked, not the centre, so the orbit keeps running until the
                // part itself is removed.
                if (Alpha.isDead()) {
                    cancel();
                    return;
                }

                Location center = RealAlpha.getLocation();
                // PI/20 per tick gives a full turn every 40 ticks. With radius 3 and angle PI/2,
                // the offset is x 0 and z 3. The loop starts 5 ticks after spawning.
                angle += Math.PI / 20;
                double offsetX = radius * Math.cos(angle);
                double offsetZ = radius * Math.sin(angle);
                Location particleLocation = new Location(center.getWorld(), center.getX() + offsetX, Alpha.getLocation().getY(), center.getZ() + offsetZ);

                Alpha.teleport(particleLocation);

                if (useParticles) {
                    Alpha.getWorld().spawnParticle(Particle.CLOUD, Alpha.getLocation().add(0, 1.7, 0), 0, 0, 0, 0, 1);
                }

            }
        }.runTaskTimer(KingSlayer.plugin, 5, 1);

        // Every part schedules its own removal and the centre's, each 600 ticks after that part
        // spawned, so the part spawned first brings down the centre at about tick 600.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            Alpha.remove();
        }, 600L );

        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            RealAlpha.remove();
        }, 600L );


    }

    /**
     * Teleports the stand across evenly spaced points from loc1 to loc2, speed points per tick.
     * For a 12.34-block gap, points is 123, so speed 6 moves 0.6 blocks per tick and the walk
     * takes about 21 ticks.
     */
    private static void moveFromPosToPos(final ArmorStand stand, final Location loc1, final Location loc2, final int speed) {
        int points = (int) (loc1.distance(loc2) * 10); // Ten points per block

        new BukkitRunnable() {
            int currentPoint = 0;

            @Override
            public void run() {
                // The task stops within 0.6 blocks of the target, once the point budget has run
                // out, or when the stand is gone.
                if (stand.isDead() || currentPoint > points || stand.getLocation().distance(loc2) <= 0.6) {
                    cancel();
                    return;
                }
                // Batch multiple points per run
                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    // t runs from 0 to 1 inclusive. Because Ability passes the stand's own
                    // position as loc1, a gap under 0.1 blocks (points 0) is always under 0.6, so
                    // the distance check cancels before this division runs.
                    double t = (double) currentPoint / points;
                    double x = loc1.getX() + t * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + t * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + t * (loc2.getZ() - loc1.getZ());
                    Location point = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(point);
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }


        /**
         * For radius 10 and draws 0.25 and 0.9, the x and z offsets are -5 and +8. Y follows the
         * entity, not currentLocation, so the centre's path tracks the slayer's height.
         */
        public static Location getRandomLocation(LivingEntity entity, Location currentLocation, int radius) {
        World world = currentLocation.getWorld();
        // Generate random x and z within the radius
        double x = currentLocation.getX() + ((KingSlayer.random.nextDouble() * 2) - 1) * radius;
        double z = currentLocation.getZ() + ((KingSlayer.random.nextDouble() * 2) - 1) * radius;
        // Return the new location with the calculated coordinates
        return new Location(world, x, entity.getLocation().getY() - 3, z);
    }

    /**
     * Static, so it is shared by every tornado at once: a player flung by any tornado is skipped
     * by all of them for 40 ticks.
     */
    private static final List<Player> tornadoDMGCooldown = new ArrayList<>();

    /**
     * Every repeating loop started here stops once the centre stand is dead or removed.
     */
    public static void Ability(LivingEntity slayer) {


        ArmorStand Alpha = slayer.getWorld().spawn(slayer.getLocation(), ArmorStand.class);
        Alpha.setInvulnerable(true);
        Alpha.setGravity(false);
        Alpha.setVisible(false);
        Alpha.setMarker(true);
        KingSlayer.KingEntities.add(Alpha);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            SlayerAbilityContainer.performingSlayerAbility.remove(slayer);
        }, TornadoDuration);


        new BukkitRunnable() {
            @Override
            public void run() {
                if (Alpha.isDead()) {
                    cancel();
                    return;
                }
                // Scans 8 blocks sideways and 20 up and down around the centre.
                for (Entity entity : Alpha.getNearbyEntities(8, 20, 8)) {
                    if (entity instanceof Player player) {
                        if (Slayer.isInFight.contains(player) && !tornadoDMGCooldown.contains(player)) {
                            // The fling happens now and the damage 10 ticks later, while the
                            // player is airborne; the cooldown entry is added at once, so the
                            // scans in the next 40 ticks skip the player.
                            player.setVelocity(player.getVelocity().setY(1.5));
                            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 1, KingSlayer.random.nextFloat() + 1.8f);
                            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1, KingSlayer.random.nextFloat());
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                Damage.damage(player, slayer, KingSlayer.TornadoDamage);
                            }, 10);
                            tornadoDMGCooldown.add(player);
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                tornadoDMGCooldown.remove(player);
                            }, 40);
                        }
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 10);
        new BukkitRunnable() {
            @Override
            public void run() {
                if (Alpha.isDead()) {
                    cancel();
                    return;
                }
                Alpha.getWorld().playSound(Alpha.getLocation().add(0, 9, 0), Sound.ENTITY_WITHER_SHOOT, 0.1f, KingSlayer.random.nextFloat() + 0.5f);
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 2);
        new BukkitRunnable() {
            @Override
            public void run() {
                if (Alpha.isDead()) {
                    cancel();
                    return;
                }
                // Starts a fresh walk toward a point within KingSlayer.globalScanRange of where
                // the slayer is now.
                moveFromPosToPos(Alpha, Alpha.getLocation(), getRandomLocation(slayer, slayer.getLocation(), KingSlayer.globalScanRange), 6);
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 25);



        // Single-element arrays, because the anonymous tasks may capture only effectively final
        // locals. Each task writes its height and radius here, and the values persist for the next
        // task.
        int[] spawnY = {0};
        int[] Radius = {0};

        // Task j runs j ticks after the cast, so one part spawns per tick in index order.
        for (int i = 0; i < 220; i++) {
            final int j = i;

            new BukkitRunnable() {
                public void run() {
                    // Indices 0-21 give height 1-2 at radius 2. Each later band of 20 raises both
                    // by one, except that 122-141 keeps radius 7, and 142-168 stay at height 8 and
                    // radius 8.
                    if (j <= 21) {
                        spawnY[0] = 1 + KingSlayer.random.nextInt(2);
                        Radius[0] = 2;
                    }
                    if (j <= 41 && j > 21) {
                        spawnY[0] = 2;
                        Radius[0] = 3;
                    }

                    if (j <= 61 && j > 41) {
                        spawnY[0] = 3;
                        Radius[0] = 4;
                    }

                    if (j <= 81 && j > 61) {
                        spawnY[0] = 4;
                        Radius[0] = 5;
                    }

                    if (j <= 101 && j > 81) {
                        spawnY[0] = 5;
                        Radius[0] = 6;
                    }

                    if (j <= 121 && j > 101) {
                        spawnY[0] = 6;
                        Radius[0] = 7;
                    }

                    if (j <= 141 && j > 121) {
                        spawnY[0] = 7;
                        Radius[0] = 7;
                    }

                    if (j <= 161 && j > 141) {
                        spawnY[0] = 8;
                        Radius[0] = 8;
                    }

                    if (j < 169 && j > 161) {
                        spawnY[0] = 8;
                        Radius[0] = 8;
                    }

                    // Indices 171-218 draw height and radius from 2 to 11. Indices 169, 170 and
                    // 219 match no branch and reuse the values the previous task left in the
                    // arrays.
                    if (j < 219 && j > 170) {
                        spawnY[0] = KingSlayer.random.nextInt(10) + 2;
                        Radius[0] = KingSlayer.random.nextInt(10) + 2;
                    }

                    spawnTornadoPart(Alpha, spawnY[0], Radius[0]);
                }
            }.runTaskLater(KingSlayer.plugin, j);
        }

    }

}
