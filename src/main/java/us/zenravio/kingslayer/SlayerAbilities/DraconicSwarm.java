/*
 * Launches a swarm of dragon-head armor stands that circle the slayer and fire explosive missiles
 * at nearby players. Ability schedules ten dragons per player. spawnLittleDragon keeps each dragon
 * spinning, and every 30 ticks it moves the dragon and launches a missile. moveFromPosToPos drives
 * every flight one tick at a time by interpolating between two points. All these tasks watch
 * SlayerAbilityContainer.performingSlayerAbility: once Ability's timer takes the slayer out of
 * that set, each running task removes its stand and cancels.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class DraconicSwarm {
    /**
     * Ticks until the slayer is taken out of performingSlayerAbility, which ends every dragon,
     * flight and missile task of this ability.
     */
    public static int DraconicSwarmDuration = 300;

    /**
     * Moves the stand in a straight line from loc1 to loc2, advancing up to speed interpolation
     * points per tick, with points 0.1 blocks apart. With willDealDamage the stand is a missile
     * that explodes on arrival; otherwise it just flies a dragon.
     */
    private static void moveFromPosToPos(LivingEntity Slayer, ArmorStand stand, Location loc1, Location loc2, int speed, boolean willDealDamage) {
        // Location.distance throws when the worlds differ, so the move is dropped instead and a
        // missile, which nothing else removes, goes.
        if (loc1.getWorld() != loc2.getWorld()) {
            // Locations are in different worlds, handle this case or return
            if (willDealDamage) stand.remove();
            return;
        }

        // Calculate the number of steps required based on the distance between loc1 and loc2
        int points = (int) (loc1.distance(loc2) * 10); // Adjust the constant to control the number of points

        new BukkitRunnable() {
            int currentPoint = 0;

            @Override
            public void run() {

                // A dragon flight never takes the arrival branch below, so this check is the only
                // way its task stops.
                if (!SlayerAbilityContainer.performingSlayerAbility.contains(Slayer)) {
                    stand.remove();
                    cancel();
                    return;
                }


                // The last point has fraction 1 and lies exactly on loc2, so a missile explodes on
                // the tick after its final step.
                if (stand.getLocation().distance(loc2) <= 0.5 && willDealDamage) {
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.4f, 1f);
                    stand.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, stand.getLocation(), 0, 0, 0, 0, 1);
                    // Missile has reached the target location, apply "throw" effect here
                    for (org.bukkit.entity.Entity e : stand.getNearbyEntities(3, 3, 3)) {
                        // Only players registered in the fight are damaged, thrown and sent the
                        // hit sound; other entities within 3 blocks are ignored.
                        if(e instanceof Player p) {

                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                                Damage.damage(p, Slayer, KingSlayer.DraconicSwarmDamage);
                                p.playSound(p.getLocation(), Sound.BLOCK_SLIME_BLOCK_BREAK, 0.2f, KingSlayer.random.nextFloat() + 1.4f);
                                p.setVelocity(generateRandomVelocity());
                            }


                        }
                    }
                    stand.remove();
                    cancel();
                    return;
                }

                // currentPoint <= points lets the loop reach fraction 1; past that the body no
                // longer runs and the stand stays where it is.
                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double fraction = (double) currentPoint / points;
                    double x = loc1.getX() + fraction * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + fraction * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + fraction * (loc2.getZ() - loc1.getZ());

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(location);

                    currentPoint++;

                    if (willDealDamage) {
                       stand.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, stand.getLocation().add(0,1.8,0), 0, 0, 0, 0, 1);
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }

    /**
     * Picks a point in a 20 by 20 block square centred on location, at the same height; for
     * example nextDouble 0.75 gives 0.75*20-10 = 5 blocks.
     */
    private static Location randomLocation(Location location) {
        Random random = new Random();

        // Generate random offsets within the specified range
        double range = 10; // Half the length of the side
        double offsetX = (random.nextDouble() * 2 * range) - range;
        double offsetZ = (random.nextDouble() * 2 * range) - range;

        // Calculate the new position
        return location.clone().add(new org.bukkit.util.Vector(offsetX, 0, offsetZ));
    }

    /**
     * Knockback for players hit by a missile: the horizontal parts lie in [-1,1) and the upward
     * part in [0.5,1.5), so victims are always lifted.
     */
    public static org.bukkit.util.Vector generateRandomVelocity() {
        Random random = new Random();

        // Generate random velocities for each component
        double x = -1 + 2 * random.nextDouble();  // Range: [-1, 1]
        double y = 0.5 + random.nextDouble();    // Range: [0.5, 1.5]
        double z = -1 + 2 * random.nextDouble();  // Range: [-1, 1]

        // Create and return the velocity vector
        return new org.bukkit.util.Vector(x, y, z);
    }

    /**
     * Spawns one invisible, gravity-free marker stand wearing a dragon head at the slayer and
     * sends it to a random point near the slayer.
     */
    private static void spawnLittleDragon(LivingEntity Slayer, Player target) {
        ArmorStand Stand = new ArmorStandBuilder()
                .setLocation(Slayer.getLocation())
                .setGravity(false)
                .setVisible(false)
                .setMarker(true)
                .setHelmet(new ItemStack(Material.DRAGON_HEAD))
                .build(Slayer.getWorld());

        moveFromPosToPos(Slayer, Stand, Stand.getLocation(), randomLocation(Slayer.getLocation()), 3, false);

        target.playSound(target.getLocation(),Sound.ENTITY_ENDER_DRAGON_FLAP, 1f, KingSlayer.random.nextFloat());

        new BukkitRunnable() {
            int missileTimer = 0;

            @Override
            public void run() {

                // isDead also catches a stand already removed by one of its flight tasks.
                if(Stand.isDead() || !SlayerAbilityContainer.performingSlayerAbility.contains(Slayer)) {
                    Stand.remove();
                    cancel();
                    return;
                }



                // EulerAngle works in radians, so 0.2 per tick turns the head a full circle in
                // about 31 ticks.
                EulerAngle angle = Stand.getHeadPose().add(0, 0.2f, 0);
                Stand.setHeadPose(angle);


                missileTimer++;

                // Every 30 ticks the dragon flies to a new random point. A dried-kelp missile then
                // starts from the slayer's location, not the dragon's, and heads for the target's
                // location at 10 points per tick.
                if(missileTimer >= 30) {
                    moveFromPosToPos(Slayer, Stand, Stand.getLocation(), randomLocation(Slayer.getLocation()), 3, false);
                    missileTimer = 0;

                    ArmorStand missile = new ArmorStandBuilder()
                            .setLocation(Slayer.getLocation())
                            .setGravity(false)
                            .setVisible(false)
                            .setMarker(true)
                            .setHelmet(new ItemStack(Material.DRIED_KELP_BLOCK))
                            .build(Slayer.getWorld());

                    moveFromPosToPos(Slayer, missile, missile.getLocation(), target.getLocation(), 10, true);
                }



            }

        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }

    public static void Ability(LivingEntity entity) {

        // Every player within globalScanRange gets their own ten dragons, in the fight or not;
        // isInFight is only checked when a missile lands.
        for(org.bukkit.entity.Entity e : entity.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
            if(e instanceof Player p) {

                int delay = 0;

                // Dragons spawn at ticks 0, 30, ..., 270, all before the 300-tick end, so the last
                // one lives about 30 ticks.
                for(int j = 0 ; j < 10; j++) {
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        //missile thing
                        spawnLittleDragon(entity, p);

                    }, delay);
                    delay += 30;
                }
            }
        }

        // Taking the slayer out of the set here is what stops and removes every dragon, flight and
        // missile still running.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            SlayerAbilityContainer.performingSlayerAbility.remove(entity);
        }, DraconicSwarmDuration);


    }

}
