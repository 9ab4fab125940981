/*
 * Draws a two-particle trail around a slayer. Apply reads "slayer.<Slot>.particleTrail" (default
 * FireFusion) and maps each known name to a pair of particles. startTrail then runs a task every 2
 * ticks that spawns 15 of each particle at random points in a small disc around the upper part of
 * the entity. That task cancels itself once the entity is dead. An unknown name starts no task.
 */
package us.zenravio.kingslayer.Container;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Inventorys.SlayerParticleTrailInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class ParticleTrailContainer {

    /**
     * Picks a point spread evenly by area over a horizontal disc of the given radius. The square
     * root of the random value prevents points from bunching at the centre. Example: a random
     * value of 0.25 with radius 0.3 gives distance 0.5 × 0.3 = 0.15.
     */
    private static Location getRandomLocation(Location center, double radius) {
        double angle = 2 * Math.PI * KingSlayer.random.nextDouble();
        double distance = radius * Math.sqrt(KingSlayer.random.nextDouble());
        double dx = distance * Math.cos(angle);
        double dz = distance * Math.sin(angle);
        // Only X and Z move; Y stays at the centre's Y, so the caller alone sets the height.
        return new Location(center.getWorld(), center.getX() + dx, center.getY(), center.getZ() + dz);
    }





    /**
     * Starts at tick 0 and repeats every 2 ticks, so each run spawns 30 particles, about 300 per
     * second. The only cancel is the isDead check.
     */
    private static void startTrail(LivingEntity Slayer, Particle particle1, Particle particle2) {
        new BukkitRunnable() {
            public void run() {
                if (Slayer.isDead()) {
                    this.cancel();
                    return;
                }

                // Height above the feet is random in [height − 1.5, height); a 2.0-tall mob, for
                // example, gets 0.5 to 2.0. The first particle spreads over radius 0.3, the second
                // over radius 0.2.
                for (int i = 0; i < 15; i++) {
                    // An IllegalArgumentException from this spawn is ignored, so the second
                    // particle and the remaining loop passes still run.
                    try {
                        Slayer.getWorld()
                                .spawnParticle(particle1,
                                        getRandomLocation(
                                                Slayer
                                                        .getLocation()
                                                        .add(0, KingSlayer
                                                                .random
                                                                .nextDouble(Slayer.getHeight()-1.5,
                                                                        Slayer.getHeight()), 0)
                                                , 0.3),0,0,0,0,1);
                    } catch (IllegalArgumentException ignored) {

                    }
                    try {
                        Slayer.getWorld().spawnParticle(particle2,
                                getRandomLocation(
                                        Slayer
                                                .getLocation()
                                                .add(0, KingSlayer
                                                        .random
                                                        .nextDouble(Slayer.getHeight()-1.5,
                                                                Slayer.getHeight()), 0)
                                        , 0.2),0,0,0,0,1);
                    } catch (IllegalArgumentException ignored) {

                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin,0L,2L);

    }


    /**
     * Names are compared ignoring case. Each matching call starts a new task, so calling Apply
     * twice for one entity runs two trails at once.
     */
    public static void Apply(LivingEntity Slayer, int Slot) {
        String particleTrail = KingSlayer.config.getString("slayer." + Slot + ".particleTrail", SlayerParticleTrailInventory.ParticleFireFusion);
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.ParticleFireFusion)) {
            startTrail(Slayer,Particle.FLAME,Particle.SMOKE_NORMAL);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.ParticleDripFusion)) {
            startTrail(Slayer,Particle.DRIPPING_HONEY,Particle.DRIP_LAVA);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.ParticleBubbleFusion)) {
            startTrail(Slayer,Particle.WATER_BUBBLE,Particle.BUBBLE_POP);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.MysticFusion)) {
            startTrail(Slayer,Particle.PORTAL,Particle.CRIT_MAGIC);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.NeoFusion)) {
            startTrail(Slayer,Particle.NAUTILUS,Particle.END_ROD);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.InfernoFusion)) {
            startTrail(Slayer,Particle.FLAME,Particle.DRIP_LAVA);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.AeroFusion)) {
            startTrail(Slayer,Particle.DRAGON_BREATH,Particle.DOLPHIN);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.TechFusion)) {
            startTrail(Slayer,Particle.FIREWORKS_SPARK,Particle.ELECTRIC_SPARK);
        }
        if (particleTrail.equalsIgnoreCase(SlayerParticleTrailInventory.SoulFusion)) {
            startTrail(Slayer,Particle.SOUL_FIRE_FLAME,Particle.NAUTILUS);
        }
    }

}
