package us.zenravio.kingslayer.PassiveAbilities;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Main.KingSlayer;

public class HotChickens {
    public HotChickens() {

    }

    /**
     * x and z fall in -1 to 1 and y in 0.5 to 1.5, so each chicken is always thrown upward.
     */
    private static Vector generateRandomVelocity() {
        Random random = new Random();

        double x = -1 + 2 * random.nextDouble();
        double y = 0.5 + random.nextDouble();
        double z = -1 + 2 * random.nextDouble();

        return new Vector(x, y, z);
    }

    /**
     * Flies the chicken toward loc2 and, once within 2 blocks, damages fight players within 3
     * blocks and removes it.
     */
    private static void moveFromPosToPos(LivingEntity Slayer, LivingEntity chicken, Location loc1, Location loc2, int speed) {
        // Locations in different worlds cannot be measured with distance, so the move is skipped
        // and the chicken is left where it is.
        if (!loc1.getWorld().equals(loc2.getWorld())) {
            return;
        }
        int totalPoints = (int) (loc1.distance(loc2) * 10); // calculates approximately how many loops it takes to arrive at the destination using a really rough estimate, note this isn't accurate at all
        // Start the runnable to animate the projectile's path
        new BukkitRunnable() {
            int currentPoint = 0;
            @Override
            public void run() {
                // Damage is applied once per chicken, when it arrives, not on each tick of the
                // flight.
                if (chicken.getLocation().distance(loc2) <= 2) {
                    for (Entity victim : chicken.getNearbyEntities(3, 3, 3)) {
                        if (victim instanceof Player player) {
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                                player.damage(KingSlayer.hotChickensDamage, Slayer);
                                player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_HORSE_DEATH, 1, KingSlayer.random.nextFloat() + 1.3F);
                                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_MULE_AMBIENT, 1, KingSlayer.random.nextFloat());
                            }
                        }
                    }
                    // Despawn the chicken
                    chicken.remove();
                    cancel(); // Stop the runnable
                    return; // Exit the method
                }
                for (int i = 0; i < speed; i++) {
                    if (currentPoint <= totalPoints) { // Check if we have animated all points of the projectile's path
                        // A start less than 0.1 from loc2 makes totalPoints 0 and this
                        // division NaN, but such a start is already inside the 2-block arrival
                        // range.
                        double fraction = (double) currentPoint / totalPoints; // Calculate the fraction of the path we are at
                        double currentX = loc1.getX() + (fraction) * (loc2.getX() - loc1.getX()); // Calculate the current x point
                        double currentY = loc1.getY() + (fraction) * (loc2.getY() - loc1.getY()); // Calculate the current y point
                        double currentZ = loc1.getZ() + (fraction) * (loc2.getZ() - loc1.getZ()); // Calculate the current z point
                        final Location finalLocation = new Location(loc1.getWorld(), currentX, currentY, currentZ); // Store the current location
                        chicken.teleport(finalLocation);
                        chicken.getWorld().spawnParticle(Particle.FLAME, chicken.getLocation(), 1);
                        chicken.getWorld().playSound(chicken.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.6F, KingSlayer.random.nextFloat());
                        currentPoint += 1; // Increment for next loop
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1); // Run the animation repeatedly
    }


    /**
     * Spawns 15 chickens 5 ticks apart; each flies up for 20 ticks and then homes back to where
     * the slayer is at that moment.
     */
    private static void spawnChickens(LivingEntity Slayer) {
        int timer = 0;
        for (int i = 0; i < 15; i++) {
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                // Spawned 2 blocks above the slayer so the chickens do not push against the
                // slayer's hitbox.
                Chicken chicken = Slayer.getWorld().spawn(Slayer.getLocation().add(0, 2, 0), Chicken.class);
                chicken.setInvulnerable(true);
                chicken.setSilent(true);
                KingSlayer.KingEntities.add(chicken);
                chicken.setVelocity(generateRandomVelocity());
                chicken.getWorld().playSound(chicken.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1, KingSlayer.random.nextFloat() + 1.5F);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_CAT_HISS, 1, KingSlayer.random.nextFloat() + 1.5F);
                    // The target is captured once, so a slayer that moves after this keeps the
                    // same landing point.
                    moveFromPosToPos(Slayer, chicken, chicken.getLocation(), Slayer.getLocation(), 5);
                }, 20L);
            }, timer);
            timer += 5;
        }
        // The last chicken spawns at tick 70 and launches at tick 90, so 120 ticks leaves room for
        // most flights to finish.
        new BukkitRunnable() {

            @Override
            public void run() {
                PassivesContainer.performingPassive.remove(Slayer);
                Slayer.setInvulnerable(false);
            }
        }.runTaskLater(KingSlayer.plugin, 120);
    }

    public static void Play(LivingEntity Slayer) {
        spawnChickens(Slayer);
    }
}
