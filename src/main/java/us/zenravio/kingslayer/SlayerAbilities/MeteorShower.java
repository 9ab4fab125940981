/*
 * Runs the meteor shower: every 10 ticks, each player near the slayer gets a meteor, made of an
 * invisible armor stand and six helmet-wearing marker stands. The meteor is launched from 25 to 65
 * blocks above a random point near the player and flies in a straight line to the spot where the
 * player stood at launch. On impact it explodes and damages in-fight players within 3 blocks.
 * Every meteor follows the same path: Ability calls spawnMeteor, which places the stands with
 * spawnParts and launches them with moveFromPosToPos. Each stand is registered in
 * KingSlayer.KingEntities.
 */
package us.zenravio.kingslayer.SlayerAbilities;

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
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class MeteorShower {

    /**
     * Matches Ability's schedule: 35 runs, 10 ticks apart, gives 350 ticks.
     */
    public static int MeteorShowerDuration = 10 * 35;

    /**
     * Teleports the stand along the straight line from loc1 to loc2, `speed` steps per tick. On
     * the first tick that starts within 0.5 blocks of loc2, it removes the stand, plays the
     * explosion and damages nearby in-fight players.
     */
    public static void moveFromPosToPos(LivingEntity Slayer, ArmorStand stand, Location loc1, Location loc2, int speed, boolean playSound) {
        // Ten steps per block, so each step moves 0.1 blocks and a speed of 20 covers 2 blocks per
        // tick.
        int points = (int) (loc1.distance(loc2) * 10);
        new BukkitRunnable() {
            int currentPoint = 0;
            @Override
            public void run() {

                // The check runs before any movement on each tick. Example: 30 blocks gives 300
                // steps; at speed 20, ticks 1 to 15 reach step 299, 0.1 blocks short, so the 16th
                // tick explodes.
                if(stand.getLocation().distance(loc2) <= 0.5) {
                    stand.remove();
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                    stand.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, stand.getLocation(), 0, 0,0,0, 1);
                    // The damage box is 3 blocks each way around the impact point. Only players in
                    // Slayer.isInFight are hit.
                    for(Entity e : stand.getNearbyEntities(3, 3, 3)) {
                        if(e instanceof Player p)
                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p))
                                Damage.damage(p, Slayer, KingSlayer.MeteorShowerDamage);
                    }

                    cancel();
                    return;
                }

                // `<= points` includes the final step, which lands exactly on loc2.
                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    // Linear interpolation: the fraction currentPoint/points runs from 0 to 1
                    // along each axis.
                    double x = loc1.getX() + (loc2.getX() - loc1.getX()) * (double) currentPoint / points;
                    double y = loc1.getY() + (loc2.getY() - loc1.getY()) * (double) currentPoint / points;
                    double z = loc1.getZ() + (loc2.getZ() - loc1.getZ()) * (double) currentPoint / points;
                    Location newLocation = new Location(loc1.getWorld(), x, y, z);

                    stand.teleport(newLocation);
                    // The smoke and flame trail is placed at a random offset around the stand's
                    // new position.
                    stand.getWorld().spawnParticle(Particle.SMOKE_LARGE, getRandomParticleLocation(stand.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    stand.getWorld().spawnParticle(Particle.FLAME, getRandomParticleLocation(stand.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    if (playSound) {
                        stand.getWorld().playSound(stand.getLocation(), Sound.BLOCK_FIRE_AMBIENT, 0.2f, KingSlayer.random.nextFloat() + 1.4f);
                        stand.getWorld().playSound(stand.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 0.1f, KingSlayer.random.nextFloat() + 1.0f);
                    }
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Scatters x and z by up to horizontalRange each way, and y by a whole-block offset of
     * nextInt(2 * verticalRange) - verticalRange. For the range 3 used here, that is nextInt(6) -
     * 3.
     */
    public static Location getRandomParticleLocation(Location center, int horizontalRange, int verticalRange) {
        World world = center.getWorld();
        double x = center.getX() + (KingSlayer.random.nextDouble() * 2 - 1) * horizontalRange;
        double z = center.getZ() + (KingSlayer.random.nextDouble() * 2 - 1) * horizontalRange;
        double y = center.getY() + (KingSlayer.random.nextInt(verticalRange * 2) - verticalRange);

        return new Location(world, x, y, z);
    }

    /**
     * Unlike getRandomParticleLocation, the vertical offset is added rather than centred, so the
     * point is always above center. With spawnMeteor's range of 20, y gains nextInt(40) + 20, plus
     * 5 more.
     */
    public static Location getRandomLocation(Location center, int horizontalRange, int verticalRange) {
        World world = center.getWorld();
        double x = center.getX() + (KingSlayer.random.nextDouble() * 2 - 1) * horizontalRange;
        double z = center.getZ() + (KingSlayer.random.nextDouble() * 2 - 1) * horizontalRange;
        double y = center.getY() + (KingSlayer.random.nextInt(verticalRange * 2) + verticalRange);
        return new Location(world, x, y + 5, z);
    }

    /**
     * Offsets origin in the horizontal plane: (sizeX1 - sizeX2) along the flattened facing and
     * (sizeY1 - sizeY2) along its perpendicular, then (sizeZ - 1) vertically. Example: sizeX1 =
     * 0.3 and the rest 0 gives 0.3 blocks forward and 1 block down.
     */
    public static Location getSpawnLocation(Location origin, double sizeX1, double sizeX2, double sizeY1, double sizeY2, double sizeZ) {
        Vector look = origin.getDirection().setY(0).normalize();
        // Must be built before the next line, because Vector.multiply scales `look` in place.
        Vector left = new Vector(-look.getZ(), 0, look.getX());
        Vector bottom = look.multiply(sizeX1 - sizeX2).add(left.multiply(sizeY1 - sizeY2));
        return origin.clone().add(bottom).add(0, sizeZ - 1, 0);
    }

    /**
     * Spawns one decorative marker stand with a random rock-like helmet. It re-attaches the stand
     * every tick to its offset from Alpha, so the part travels with the meteor.
     */
    public static void spawnParts(Location location, ArmorStand Alpha, double sizeX1, double sizeX2, double sizeY1, double sizeY2, double sizeZ) {
        ArmorStand stand = location.getWorld().spawn(location, ArmorStand.class);
        stand.setGravity(false);
        stand.setVisible(false);
        stand.setMarker(true);
        stand.setInvulnerable(true);
        KingSlayer.KingEntities.add(stand);

        // Each of the four values 0 to 3 picks one helmet material.
        int random = KingSlayer.random.nextInt(4);
        if(random == 0)
            stand.getEquipment().setHelmet(new ItemStack(Material.STONE));
        if(random == 1)
            stand.getEquipment().setHelmet(new ItemStack(Material.COBBLESTONE));
        if(random == 2)
            stand.getEquipment().setHelmet(new ItemStack(Material.NETHERRACK));
        if(random == 3)
            stand.getEquipment().setHelmet(new ItemStack(Material.RED_WOOL));


        new BukkitRunnable() {
            @Override
            public void run() {
                // Alpha.isDead() is the stop signal. When moveFromPosToPos removes the meteor
                // stand on impact, each part removes itself and ends its own task.
                if(Alpha.isDead()) {
                    stand.remove();
                    cancel();
                    return;
                }
                stand.teleport(getSpawnLocation(Alpha.getLocation(), sizeX1, sizeX2, sizeY1, sizeY2, sizeZ));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Builds one meteor aimed at player p. Slayer is passed through to become the source of the
     * impact damage.
     */
    public static void spawnMeteor(LivingEntity Slayer, Player p) {
        ArmorStand stand = p.getWorld().spawn(getRandomLocation(p.getLocation(), 15, 20), ArmorStand.class);
        stand.setGravity(false);
        stand.setVisible(false);
        stand.setInvulnerable(true);
        stand.setInvulnerable(true);
        KingSlayer.KingEntities.add(stand);

        // The six parts sit forward, back, to each side, 0.7 blocks below and 1.3 blocks below the
        // main stand, as worked out in getSpawnLocation.
        spawnParts(stand.getLocation(), stand, 0.3, 0, 0, 0, 0);
        spawnParts(stand.getLocation(), stand, 0, 0.3, 0, 0, 0);
        spawnParts(stand.getLocation(), stand, 0, 0, 0.3, 0, 0);
        spawnParts(stand.getLocation(), stand, 0, 0, 0, 0.3, 0);
        spawnParts(stand.getLocation(), stand, 0, 0, 0, 0, 0.3);
        spawnParts(stand.getLocation(), stand, 0, 0, 0, 0, -0.3);

        // nextInt(4) + 18 gives a speed of 18 to 21 steps, which is 1.8 to 2.1 blocks per tick.
        // The target is the player's position at launch, so a moving player can dodge.
        moveFromPosToPos(Slayer, stand, stand.getLocation(), p.getLocation(), KingSlayer.random.nextInt(4) + 18, true);
    }

    public static void Ability(LivingEntity Slayer) {
        new BukkitRunnable() {

            int executions = 0;

            @Override
            public void run() {

                // Checked before spawning, so meteors are spawned on runs 0 to 34 and the 36th
                // run, 350 ticks in, clears the slayer's busy flag and stops.
                if(executions == 35) {
                    SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                    cancel();
                    return;
                }

                // Every player in range gets a meteor, whether or not they are in the fight. Only
                // the impact damage checks isInFight.
                for(Entity s : Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                    if(s instanceof Player p) {
                        spawnMeteor(Slayer, p);
                    }
                }
                executions++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 10);
    }

}
