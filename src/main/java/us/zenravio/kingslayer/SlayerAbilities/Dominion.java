/*
 * Runs a boss ability in which invisible giants holding a custom skull rove near the slayer and
 * slam down on players. Ability calls spawnConstruction once every 20 ticks, nine times in all,
 * passing lastTime only on the ninth call. Each construction is registered in
 * KingSlayer.KingEntities and TentacleHorror.doNotTouchEntities. Every 80 ticks it starts a
 * moveFromPosToPos trip, either toward a player or toward a random point. Arrival hands over to
 * reachedDestination, which sinks the giant, damages players in the fight and lifts it again. The
 * ninth construction removes the slayer from SlayerAbilityContainer.performingSlayerAbility when
 * it is removed.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Dominion {
    /**
     * 560 is also the tick at which Ability's ninth construction is removed, counting from
     * Ability's start: it spawns at 8 × 20 = 160 and is removed 5 × 80 = 400 ticks later.
     */
    public static int DominionDuration = 560;

    /**
     * Each tick lowers the giant 0.4 blocks (while it is there) until the point 8 blocks above the
     * skull offset is no longer air, then deals damage and lifts the giant back up over 15 ticks
     * (15 × 0.4 = 6 blocks).
     */
    private static void reachedDestination(LivingEntity living, LivingEntity slayer) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (living.isDead()) {
                    cancel();
                    return;
                }
                // point in front of and beside the giant, where its held skull is rendered
                Location loc = living.getLocation().clone().add(living.getLocation().getDirection().setY(0).multiply(5)).add(living.getLocation().getDirection().setY(0).rotateAroundY(Math.toRadians(-90)).multiply(3.2));
                // keep sinking until the skull hits a block, then slam and rise back up
                if (!loc.add(0, 8, 0).getBlock().getType().isAir()) {
                    loc.getWorld().strikeLightningEffect(loc);
                    loc.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc, 0, 0, 0, 0, 1);
                    // The box reaches 4 blocks each way from the raised point, and only players
                    // listed in Slayer.isInFight are hit.
                    for (Entity entity : loc.getWorld().getNearbyEntities(loc, 4, 4, 4)) {
                        if (entity instanceof Player player && Slayer.isInFight.contains(player)) {
                            // Only the vertical part of the velocity is replaced, so the player
                            // keeps its horizontal motion while being knocked upward.
                            player.setVelocity(player.getVelocity().setY(0.6));
                            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 1, KingSlayer.random.nextFloat());
                            Damage.damage(player, slayer, KingSlayer.DominionDamage);
                        }
                    }
                    // The rise runs as its own task, so the sinking task can cancel at once below.
                    new BukkitRunnable() {
                        int amount = 0;

                        @Override
                        public void run() {
                            if (amount >= 15) {
                                cancel();
                                return;
                            }
                            living.teleport(living.getLocation().add(0, 0.4, 0));
                            amount++;
                        }
                    }.runTaskTimer(KingSlayer.plugin, 0, 1);
                    // Returning here skips the 0.4 lowering at the end of run, so the slam tick
                    // does not sink the giant any further.
                    cancel();
                    return;
                }
                living.teleport(living.getLocation().subtract(0, 0.4, 0));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Moves the entity along a straight line from from to to in points + 1 steps, doing up to speed
     * steps per tick. For example, a 12-block path gives points = 120, so at 7 steps per tick it
     * takes about 18 ticks.
     */
    private static void moveFromPosToPos(LivingEntity living, Location from, Location to, int speed, boolean sound, LivingEntity slayer) {
        // The instrument is picked once per trip, so every note of one trip uses the same sound.
        boolean harpOrPling = KingSlayer.random.nextBoolean();
        // If from and to coincide, points is 0 and progress becomes 0/0 (NaN), so the arrival check
        // below is what must end the run.
        int points = (int) (from.distance(to) * 10);
        new BukkitRunnable() {
            int timesLooped = 0;

            // The pitch climbs 0.01 per step and wraps from 1.8 back to 0.4, which gives 140 steps
            // per cycle, or 20 ticks at 7 steps per tick.
            float pitch = 0.4f;

            @Override
            public void run() {
                // loc is computed once per tick, before this tick's teleports. Each loc.add(0, 2,
                // 0) below then moves it by another 2 blocks. Over 7 steps the particle and sound
                // point therefore climbs 28 blocks within one tick.
                Location loc = living.getLocation().clone().add(living.getLocation().getDirection().setY(0).multiply(5)).add(living.getLocation().getDirection().setY(0).rotateAroundY(Math.toRadians(-90)).multiply(3.2));
                // Arrival is tested against the live position; a target the giant does not reach
                // within 0.5 blocks ends the run once timesLooped passes points, as does a removed
                // giant.
                if (living.getLocation().distance(to) <= 0.5) {
                    reachedDestination(living, slayer);
                    cancel();
                    return;
                }
                if (living.isDead() || timesLooped > points) {
                    cancel();
                    return;
                }
                // advance several interpolation steps per tick
                for (int step = 0; step < speed; step++) {
                    if (timesLooped > points) {
                        break;
                    }
                    // progress goes from 0 to exactly 1, because the step with timesLooped ==
                    // points still runs. For example, with points = 120 and timesLooped = 60, the
                    // giant sits halfway between from and to.
                    double progress = (double) timesLooped / points;
                    double x = from.getX() + progress * (to.getX() - from.getX());
                    double y = from.getY() + progress * (to.getY() - from.getY());
                    double z = from.getZ() + progress * (to.getZ() - from.getZ());

                    // A Location built from coordinates alone has yaw and pitch 0, so every
                    // teleport also resets the giant's facing, and with it the direction used for
                    // the skull offset.
                    Location nextLoc = new Location(from.getWorld(), x, y, z);
                    living.teleport(nextLoc);

                    // nextInt(1) always returns 0, so the last argument is always 3.
                    living.getWorld().spawnParticle(Particle.SMOKE_LARGE, MeteorShower.getRandomParticleLocation(loc.add(0, 2, 0), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    living.getWorld().spawnParticle(Particle.FLAME, MeteorShower.getRandomParticleLocation(loc.add(0, 2, 0), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);

                    if (sound) {
                        if (pitch >= 1.8f) {
                            pitch = 0.4f;
                        }
                        if (harpOrPling) {
                            living.getWorld().playSound(loc, Sound.BLOCK_NOTE_BLOCK_PLING, 0.2f, pitch);
                        } else {
                            living.getWorld().playSound(loc, Sound.BLOCK_NOTE_BLOCK_HARP, 0.2f, pitch);
                        }
                        pitch += 0.01f;
                    }
                    timesLooped++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * X and Z are drawn uniformly within ±radius of location, while Y is taken from liv and not
     * from location. For example, with radius 10 and a random value of 0.75, X moves by (1.5 − 1)
     * × 10 = +5.
     */
    public static Location getRandomLocation(LivingEntity liv, Location location, int radius) {

        World world = location.getWorld();
        double X = location.getX() + (KingSlayer.random.nextDouble() * 2 - 1) * radius;
        double Z = location.getZ() + (KingSlayer.random.nextDouble() * 2 - 1) * radius;
        return new Location(world, X, liv.getLocation().getY() - 4, Z);

    }

    public static void spawnConstruction(LivingEntity slayer, boolean lastTime) {
        // The mode is drawn once per giant, so all five of its trips go to players or all go to
        // random points.
        boolean randomOrPlayer = KingSlayer.random.nextBoolean();

        Giant giant = slayer.getWorld().spawn(slayer.getLocation().add(0, -5, 0), Giant.class);
        giant.setInvulnerable(true);
        giant.setInvisible(true);
        giant.setCollidable(false);
        // Without gravity or AI, the giant moves only through the teleports done by the tasks in
        // this class.
        giant.setGravity(false);
        giant.setAI(false);
        giant.getEquipment().setItemInMainHand(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzcyNWRhODJhYTBhZGU1ZDUyYmQyMDI0ZjRiYzFkMDE5ZmMwMzBlOWVjNWUwZWMxNThjN2Y5YTZhYTBjNDNiYSJ9fX0="));
        KingSlayer.KingEntities.add(giant);
        TentacleHorror.doNotTouchEntities.add(giant);

        // Every 10 ticks the armor slots and the off hand are emptied, so only the main-hand skull
        // shows. The task ends once isDead reports true, which includes the giant's removal after
        // its fifth trip.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!giant.isDead()) {
                    giant.getEquipment().setHelmet(new ItemStack(Material.AIR));
                    giant.getEquipment().setChestplate(new ItemStack(Material.AIR));
                    giant.getEquipment().setLeggings(new ItemStack(Material.AIR));
                    giant.getEquipment().setBoots(new ItemStack(Material.AIR));
                    giant.getEquipment().setItemInOffHand(new ItemStack(Material.AIR));
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 10);


        // Trips start at ticks 0, 80, 160, 240 and 320 after spawning, and the giant is removed at
        // tick 400. A trip that lasts longer than 80 ticks is still running when the next trip's
        // task starts.
        new BukkitRunnable() {
            int trips = 0;

            @Override
            public void run() {
                // trips also counts runs in player mode that found no player and so started no
                // movement.
                if (trips >= 5) {
                    giant.remove();
                    if (lastTime) {
                        SlayerAbilityContainer.performingSlayerAbility.remove(slayer);
                    }
                    cancel();
                    return;
                }
                if (randomOrPlayer) {
                    // In player mode the giant runs to the first nearby non-NPC player; one runner
                    // at a time moves it.
                    for (Entity entity : slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                        if (entity instanceof Player player && !Slayer.isANPC.contains(player)) {
                            // The target keeps the player's X and Z but takes the slayer's height
                            // minus 4, the same height that getRandomLocation uses.
                            moveFromPosToPos(giant, giant.getLocation(), new Location(player.getWorld(), player.getLocation().getX(), slayer.getLocation().getY() - 4, player.getLocation().getZ()), 7, true, slayer);
                            break;
                        }
                    }
                } else {
                    moveFromPosToPos(giant, giant.getLocation(), getRandomLocation(slayer, slayer.getLocation(), KingSlayer.globalScanRange), 7, true, slayer);
                }
                trips++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 80);
    }

    /**
     * amount counts down from 8, so ticks 0 to 140 spawn eight constructions with lastTime false,
     * and tick 160 spawns the ninth with lastTime true.
     */
    public static void Ability(LivingEntity slayer) {
        new BukkitRunnable() {
            int amount = 8;

            @Override
            public void run() {
                if (amount == 0) {
                    spawnConstruction(slayer, true);
                    cancel();
                    return;
                }
                spawnConstruction(slayer, false);
                amount--;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }
}
