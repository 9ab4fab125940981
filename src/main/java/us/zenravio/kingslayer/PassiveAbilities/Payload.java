/*
 * Runs the payload passive for one living entity. The entity is frozen and lifted, then 27
 * head-topped marker armor stands fly in from random nearby points to form a 3x3x3 block below it,
 * sink, and are cleared by an explosion that hurts nearby players who are in the fight set.
 * startPayLoad drives a per-tick loop and schedules the later phases at fixed tick offsets from
 * the build. moveFromPosToPos and spawnParticles each step along a straight line in 0.1-block
 * points on a 3-tick timer. The static payLoadFinished set carries the signal from the explosion
 * task back to the main loop, which then restores the entity and ends the passive.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Main.KingSlayer;

public class Payload {

    /**
     * Entities whose explosion has fired: added by the explosion task, removed 20 ticks later, and
     * checked each tick by the main loop in startPayLoad. Being static, it is shared by every
     * running payload.
     */
    private static Set<LivingEntity> payLoadFinished = new HashSet<>();

    /**
     * Draws a line of angry-villager particles from loc1 to loc2, raised 1.6 blocks, one point per
     * 0.1 block, drawing up to speed points every 3 ticks. For example, two locations 3 blocks
     * apart give 30 points, and at speed 40 the whole line (points 0 to 30) is drawn in the first
     * run. It returns early for locations in different worlds because Location.distance throws for
     * them.
     */
    private static void spawnParticles(Location loc1, Location loc2, int speed) {
        if (!loc1.getWorld().equals(loc2.getWorld())) {
            return;
        }
        // Calculate the distance between the two locations
        int points = (int) (loc1.distance(loc2) * 10);

        // Create a little yield system
        new BukkitRunnable() {
            // Index of the next point to draw, kept across runs so each run resumes where the
            // previous one stopped.
            int currentPoint = 0;

            @Override
            public void run() {
                for (int i = 0; i < speed; i++) {
                    if (currentPoint > points) {
                        return;
                    }
                    // Fraction along the line from 0 to 1. When currentPoint equals points it is
                    // 1, so the point lands exactly on loc2.
                    double progress = (double) currentPoint / points;
                    double x = loc1.getX() + progress * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + progress * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + progress * (loc2.getZ() - loc1.getZ());
                    Location location = new Location(loc1.getWorld(), x, y, z);

                    location.getWorld().spawnParticle(Particle.VILLAGER_ANGRY, location.clone().add(0, 1.6, 0), 0, 0, 0, 0, 1);

                    // This holds on the final point, where progress is 1. cancel only stops later
                    // runs, so the loop carries on and returns on its next iteration because
                    // currentPoint then exceeds points.
                    if (location.distance(loc2) <= 0.06) {
                        cancel();
                    }

                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 3);
    }

    /**
     * Slides an armor stand from loc1 to loc2 in 0.1-block points, teleporting it and leaving a
     * crit particle at each point, up to speed points every 3 ticks. For example, 12 blocks gives
     * 120 points. At speed 30, four runs cover points 0 to 119, the fifth puts the stand exactly
     * on loc2, and the sixth sees it there, plays a stone place sound with a random pitch and
     * cancels.
     */
    private static void moveFromPosToPos(ArmorStand stand, Location loc1, Location loc2, int speed) {
        if (!loc1.getWorld().equals(loc2.getWorld())) {
            return;
        }
        // Calculate the distance between the two locations
        int points = (int) (loc1.distance(loc2) * 10);

        // Create a little yield system
        new BukkitRunnable() {
            int currentPoint = 0;

            @Override
            public void run() {
                // The world check comes first because distance cannot be measured across worlds. A
                // removed stand also ends the task through isDead.
                if ((stand.getWorld().equals(loc2.getWorld()) && stand.getLocation().distance(loc2) <= 0.001) || stand.isDead()) {
                    loc2.getWorld().playSound(loc2, Sound.BLOCK_STONE_PLACE, 1, KingSlayer.random.nextFloat());
                    cancel();
                    return;
                }
                for (int i = 0; i < speed; i++) {
                    if (currentPoint > points) {
                        return;
                    }
                    double progress = (double) currentPoint / points;
                    double x = loc1.getX() + progress * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + progress * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + progress * (loc2.getZ() - loc1.getZ());
                    Location location = new Location(loc1.getWorld(), x, y, z);

                    location.getWorld().spawnParticle(Particle.CRIT, location.clone().add(0, 1.6, 0), 0, 0, 0, 0, 1);
                    // Several teleports happen per run, so the stand rests only at the run's last
                    // point until the next run. It therefore moves in jumps of up to speed tenths
                    // of a block every 3 ticks.
                    stand.teleport(location);

                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 3);
    }

    /**
     * Returns a point at the same height, offset on X and Z by a uniform amount from -15 up to 15
     * blocks each; nextDouble 0.5 gives an offset of 0. The input is cloned, so the caller's
     * location is left unchanged.
     */
    private static Location randomLocation(Location location) {
        Random random = new Random();
        double radius = 15;
        double offsetX = random.nextDouble() * (2 * radius) - radius;
        double offsetZ = random.nextDouble() * (2 * radius) - radius;
        return location.clone().add(new Vector(offsetX, 0, offsetZ));
    }

    /**
     * Returns a head item built by CustomSkull from a fixed texture string picked by a random
     * index.
     */
    private static ItemStack randomPieceStack() {
        int index = KingSlayer.random.nextInt(0, 5);
        if (index == 0) {
            return CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmM3ZjI4ZTY4MmNkNTA0ZmU0NWI1M2VjNWMyYmNmZGZiMjBjYmJkMTg5M2E5NzRiYThiOTI4ZTMwNGM0NjQxMyJ9fX0=");
        } else if (index == 1) {
            return CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGMwMWQ5OWNmZGRjODc0Y2JmNjhjNmFmN2NjNTk5ZGUwNGVjMTBmMWUzZGQ1ZWE3Nzk3OTVjZmNlNzdjN2UyMyJ9fX0=");
        } else if (index == 2) {
            return CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzFhODE0NWFhY2Y1YzRjNjNmMmQwMjM4OGJmNDcxNGJiMDk2MWRjYjVhZjdlMTU4MTk5YjI1MTgzZWQ4NDFmZCJ9fX0=");
        } else if (index == 3) {
            return CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDRiMzkyNTYzOTkyNTRmMDZmNWI1M2JlZGMxYzJmNjlkZTBiNTVhMWMyNjZjM2NlZTRlNzkzOWM1MTBlYjhjNCJ9fX0=");
        } else if (index == 4) {
            return CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWY0YmM5YzVkM2U3OTJlNGMwMTNjNTE0YWYzZGE3YjY5N2FkMTM0Yzg1OTY1NzdiMjc3ODhkZTcyYWVmYjk0YSJ9fX0=");
        }
        return CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjU4Yjc1NGVjZDJkMDEzZjc4MDcxYTcwZjg1OGNkMTQ5YWMwN2MyOGYxYTA1NTY1NTdiNDdmZGM4ZGU2MTU1MiJ9fX0=");
    }

    /**
     * Turns off the entity's gravity and AI, then runs a task every tick. For the first 25 runs it
     * lifts the entity 0.2 blocks per run, 5 blocks in all, with sound and snowflakes. On the 26th
     * run it builds the pieces, schedules the later phases relative to that tick and sets stop.
     * After that each run only waits for the entity to die or to appear in payLoadFinished.
     */
    private static void startPayLoad(LivingEntity Slayer) {
        Slayer.setGravity(false);
        Slayer.setAI(false);

        // Every armor stand built for this cast, so the sink and explosion phases can reach and
        // remove them.
        Set<ArmorStand> pieces = new HashSet<>();

        new BukkitRunnable() {
            // Counts lifting ticks; the build happens when this reaches 25.
            int startWithBuilding = 0;

            // Gap in blocks between neighbouring grid slots on X and Z, so each layer spans 1.2
            // blocks.
            final double spacing = 0.6;

            // Keeps the build from repeating. startWithBuilding stays at 25, so without this flag
            // every later tick would spawn another 27 pieces.
            boolean stop = false;
            @Override
            public void run() {
                // This is reached 70 ticks after the build, when the explosion adds the entity, or
                // at once if the entity dies. The -3 Y velocity sends it back down after it hung 5
                // blocks up with gravity off.
                if (payLoadFinished.contains(Slayer) || Slayer.isDead()) {
                    Slayer.setGravity(true);
                    Slayer.setAI(true);
                    Slayer.setVelocity(Slayer.getVelocity().setY(-3));
                    PassivesContainer.performingPassive.remove(Slayer);
                    cancel();
                    return;
                }
                if (startWithBuilding == 25 && !stop) {
                    // Each i picks one slot of a 3x3x3 grid under the entity. Slots 0 to 8 sit 1
                    // block down, 9 to 17 sit 1.6 down and 18 to 26 sit 2.2 down, and each layer
                    // uses offsets -0.6, 0 and 0.6 on X and Z. For example, i 10 is the slot at
                    // (-0.6, -1.6, -0.6).
                    for (int i = 0; i < 27; i++) {
                        // Base location taken on each pass; every branch below clones it before
                        // adding its offset.
                        Location location = Slayer.getLocation();
                        if (i == 0) {
                            location = location.clone().add(0, -1, -spacing);
                        }
                        if (i == 1) {
                            location = location.clone().add(-spacing, -1, -spacing);
                        }
                        if (i == 2) {
                            location = location.clone().add(spacing, -1, -spacing);
                        }
                        if (i == 3) {
                            location = location.clone().add(-spacing, -1, 0);
                        }
                        if (i == 4) {
                            location = location.clone().add(spacing, -1, 0);
                        }
                        if (i == 5) {
                            location = location.clone().add(0, -1, spacing);
                        }
                        if (i == 6) {
                            location = location.clone().add(-spacing, -1, spacing);
                        }
                        if (i == 7) {
                            location = location.clone().add(spacing, -1, spacing);
                        }
                        if (i == 8) {
                            location = location.clone().add(0, -1, 0);
                        }

                        // next layer --------------------

                        if (i == 9) {
                            location = location.clone().add(0, -1.6, -spacing);
                        }
                        if (i == 10) {
                            location = location.clone().add(-spacing, -1.6, -spacing);
                        }
                        if (i == 11) {
                            location = location.clone().add(spacing, -1.6, -spacing);
                        }
                        if (i == 12) {
                            location = location.clone().add(-spacing, -1.6, 0);
                        }
                        if (i == 13) {
                            location = location.clone().add(spacing, -1.6, 0);
                        }
                        if (i == 14) {
                            location = location.clone().add(0, -1.6, spacing);
                        }
                        if (i == 15) {
                            location = location.clone().add(-spacing, -1.6, spacing);
                        }
                        if (i == 16) {
                            location = location.clone().add(spacing, -1.6, spacing);
                        }
                        if (i == 17) {
                            location = location.clone().add(0, -1.6, 0);
                        }

                        // last layer
                        // ---------------------------------------------------------------------------------------------------------------------------

                        if (i == 18) {
                            location = location.clone().add(0, -2.2, -spacing);
                        }
                        if (i == 19) {
                            location = location.clone().add(-spacing, -2.2, -spacing);
                        }
                        if (i == 20) {
                            location = location.clone().add(spacing, -2.2, -spacing);
                        }
                        if (i == 21) {
                            location = location.clone().add(-spacing, -2.2, 0);
                        }
                        if (i == 22) {
                            location = location.clone().add(spacing, -2.2, 0);
                        }
                        if (i == 23) {
                            location = location.clone().add(0, -2.2, spacing);
                        }
                        if (i == 24) {
                            location = location.clone().add(-spacing, -2.2, spacing);
                        }
                        if (i == 25) {
                            location = location.clone().add(spacing, -2.2, spacing);
                        }
                        if (i == 26) {
                            location = location.clone().add(0, -2.2, 0);
                        }

                        // Each piece is an invisible marker stand without gravity, wearing a
                        // random head and starting within 15 blocks on X and Z of the entity, at
                        // the entity's height.
                        ArmorStand piece = new ArmorStandBuilder().setGravity(false).setVisible(false).setMarker(true).setHelmet(randomPieceStack()).setLocation(randomLocation(Slayer.getLocation())).build(Slayer.getWorld());
                        pieces.add(piece);

                        // Copied into a new local because the lambda below needs an effectively
                        // final value, and location is reassigned inside this loop.
                        Location target = location;
                        // Each piece waits a random delay drawn from 0 to 40 ticks, then flies
                        // from wherever it stands at that moment to its slot, at a random speed
                        // drawn from 30 to 35 points per run.
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            moveFromPosToPos(piece, piece.getLocation(), target, KingSlayer.random.nextInt(30, 35));
                        }, KingSlayer.random.nextInt(0, 40));
                    }

                    // Starting 50 ticks after the build, every piece sinks 0.3 blocks every 3
                    // ticks, for up to 8 steps.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        for (ArmorStand stand : pieces) {
                            new BukkitRunnable() {
                                int drops = 0;
                                @Override
                                public void run() {
                                    if (drops >= 8) {
                                        cancel();
                                        return;
                                    }
                                    stand.teleport(stand.getLocation().subtract(0, 0.3, 0));
                                    drops++;
                                }
                            }.runTaskTimer(KingSlayer.plugin, 0, 3);
                        }
                    }, 50);

                    // Sound effect
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> new BukkitRunnable() {
                        // The task starts 30 ticks after the build and runs every 10 ticks. Run 0
                        // is silent, runs 1 and 2 (ticks 40 and 50) play a low bass note, and run
                        // 3 (tick 60) plays a fire extinguish sound and cancels.
                        int Timer = 0;
                        @Override
                        public void run() {
                            if (Timer == 1 || Timer == 2) {
                                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 2, 0.1f);
                            }
                            if (Timer == 3) {

                                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.BLOCK_FIRE_EXTINGUISH, 2, 1);
                                cancel();
                            }
                            Timer++;
                        }
                    }.runTaskTimer(KingSlayer.plugin, 0, 10), 30);


                    // kablammo
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        // Fires 70 ticks after the build. The explosion particle appears 4 blocks
                        // below the entity, under the grid, which spans 1 to 2.2 blocks down.
                        Slayer.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Slayer.getLocation().clone().subtract(0, 4, 0), 0, 0, 0, 0, 1);
                        Slayer.getWorld().playSound(Slayer.getLocation().clone(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);

                        // Signals the main loop, which restores the entity and ends on one of its
                        // next per-tick runs.
                        payLoadFinished.add(Slayer);
                        // Every player in the fight within a 20-block box takes twice
                        // payloadDamage, gets a particle line from the entity to 1.5 blocks below
                        // their eyes, and is knocked up with a Y velocity of 0.5.
                        for (Entity entity : Slayer.getNearbyEntities(20, 20, 20)) {
                            if (entity instanceof Player player) {
                                if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                                    player.damage(KingSlayer.payloadDamage * 2);
                                    spawnParticles(Slayer.getLocation().clone().add(0, 0.5, 0), player.getEyeLocation().clone().subtract(0, 1.5, 0), 40);
                                    player.setVelocity(player.getVelocity().setY(0.5));
                                    player.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1, KingSlayer.random.nextFloat());
                                }
                            }
                        }
                        // Pieces are removed here even if they are still moving; a removed stand
                        // ends its moveFromPosToPos task through the isDead check.
                        for (ArmorStand piece : pieces) {
                            piece.remove();
                        }

                        // The entity stays in the set for 20 ticks, giving the per-tick main loop
                        // time to see it before it is cleared.
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            payLoadFinished.remove(Slayer);
                        }, 20);

                    }, 70);
                    stop = true;
                    return;
                }
                if (!stop) {
                    startWithBuilding++;
                    Slayer.teleport(Slayer.getLocation().add(0, 0.2, 0));
                    Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, KingSlayer.random.nextFloat() + 1);
                    // The snowflakes appear 1 block below the entity, shifted 0 to 1.5 blocks
                    // toward negative X and negative Z.
                    Slayer.getWorld().spawnParticle(Particle.SNOWFLAKE, Slayer.getLocation().clone().subtract(KingSlayer.random.nextDouble(0, 1.5), 1, KingSlayer.random.nextDouble(0, 1.5)), 0, 0, 0, 0, 1);
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0 ,1);
    }

    /**
     * Starts the payload on the given entity and returns at once; every phase then runs later on
     * scheduled tasks.
     */
    public static void play(LivingEntity Slayer) {
        startPayLoad(Slayer);
    }

}
