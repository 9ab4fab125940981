/*
 * Tosses a bucket-headed armor stand from the slayer. For 100 ticks it sends a trail of hearts
 * back at the slayer every 20 ticks, and each trail heals the slayer as it travels. spawnBucket
 * drives the bucket and a spinning orb that follows it, and on each beat starts a spawnParticle
 * beam from the orb to the slayer's position. When the time is up the bucket explodes, both stands
 * are removed, and the slayer leaves PassivesContainer.performingPassive and loses its
 * invulnerability.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Effects.Explosion;
import us.zenravio.kingslayer.Main.KingSlayer;

public class HealingBucket {
    /**
     * x and z fall in [-1, 1) and y in [0.5, 1.5), so the bucket always launches upward in a
     * random horizontal direction.
     */
    private static Vector generateRandomVelocity() {
        Random r = new Random();


        double x = -1.0 + (1 * 2) * r.nextDouble();
        double y = 0.5 + (1 * 1) * r.nextDouble();
        double z = -1.0 + (1 * 2) * r.nextDouble();

        return new Vector(x,y,z);
    }

    /**
     * Does nothing across worlds. The beam is split into steps of 0.1 block, with speed of them
     * drawn per tick. The end is fixed when the method is called, so a slayer that moves away is
     * not followed.
     */
    private static void spawnParticle(Location start, Location end, int speed, LivingEntity Slayer) {
        if (!start.getWorld().equals(end.getWorld())) {
            return;
        }
        final int points = (int) (start.distance(end) * 10D);

        new BukkitRunnable() {
            int currentPoint = 0;

            int HealingTimer = 0;

            @Override
            public void run() {
                for (int i = 0; i < speed; i++) {
                    if (currentPoint > points) {
                        break;
                    }
                    double ratio = (double) currentPoint / points;
                    double x = start.getX() + (ratio * (end.getX() - start.getX()));
                    double y = start.getY() + (ratio * (end.getY() - start.getY()));
                    double z = start.getZ() + (ratio * (end.getZ() - start.getZ()));

                    Location location = new Location(start.getWorld(), x, y, z);
                    location.getWorld().spawnParticle(Particle.HEART, location, 0, 0, 0, 0, 1);
                    location.getWorld().playSound(location,Sound.ENTITY_VEX_CHARGE, 0.07f, KingSlayer.random.nextFloat());

                    if(location.distance(end) <= 0.6) {
                        cancel();
                    }

                    currentPoint++;

                    // HealingTimer counts steps drawn, not ticks, so healing lands on steps 20,
                    // 40, 60 and so on. A 5-block beam of 50 steps heals twice, and longer beams
                    // heal more.
                    if(HealingTimer == 20) {
                        // Healing is capped at max health: at 18 of 20 with a heal of 4, the else
                        // branch sets 20.
                        if(Slayer.getHealth() + KingSlayer.healingBucketHeal <= Slayer.getMaxHealth()) {
                            Slayer.setHealth(Slayer.getHealth() + KingSlayer.healingBucketHeal);
                        } else {
                            Slayer.setHealth(Slayer.getMaxHealth());
                        }
                        HealingTimer = 0;
                    }
                    HealingTimer++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    private static void spawnBucket(Location location, LivingEntity Slayer) {
        Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 1);
        ArmorStand Bucket = new ArmorStandBuilder().setLocation(location).setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWYyYjVkYmE0ODBkYzc4NzQ1MDdhMGE5N2U0ZjI2MTM5NThlMmU4OTg5ZTNkMDZlNWZlOWMxYWZhMjQ1MzAzMiJ9fX0=")).setVisible(false).setGravity(true).build(location.getWorld());
        ArmorStand HealingOrb = new ArmorStandBuilder().setLocation(location).setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxNDAyMjAxZDRkOGY0NjEzZGY3Y2E0YzY5MTYyNWYxZGM1ZmY0MjlhOTBjZjFmNTE2NjhkODA2MTk3NThhMyJ9fX0=")).enableSpin(true).setGravity(true).setVisible(false).build(location.getWorld());


        // Slow falling for 60 ticks keeps the tossed bucket floating for most of its 100-tick
        // life.
        Bucket.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 60, 3, false, false));
        Bucket.setVelocity(generateRandomVelocity());

        new BukkitRunnable() {
            int Timer = 0;

            int AnimationTimer = 0;



            @Override
            public void run() {
                // The body runs on ticks 0 to 99, so the cleanup happens on tick 100.
                if(Timer >= 100) {
                    PassivesContainer.performingPassive.remove(Slayer);
                    Explosion.Play(Bucket.getLocation(), false);
                    Bucket.remove();
                    HealingOrb.remove();
                    Slayer.setInvulnerable(false);
                    cancel();
                    return;
                }

                // AnimationTimer reaches 20 at ticks 20, 40, 60 and 80, so four beams fire.
                // Resetting to 0 and then incrementing keeps the spacing at exactly 20 ticks.
                if(AnimationTimer == 20) {
                    // The beam starts one block above the orb, near its head.
                    spawnParticle(HealingOrb.getLocation().clone().add(0,1,0), Slayer.getLocation(), 10, Slayer);
                    AnimationTimer = 0;
                }


                // The orb has gravity but is teleported each tick to 0.6 blocks above the bucket,
                // so it rides along with it.
                HealingOrb.teleport(Bucket.getLocation().add(0,0.6,0));

                Timer++;
                AnimationTimer++;
            }
        }.runTaskTimer(KingSlayer.plugin,0,1);
    }

    public static void Play(LivingEntity Slayer) {
        spawnBucket(Slayer.getLocation(), Slayer);
    }


}
