/*
 * Runs a boss ability in which the Slayer, frozen and invulnerable, hops up two columns of eight
 * hovering terracotta blocks, one on each side of it, and then fires guardian beams from the top
 * block of each column at nearby players. Ability calls BuildTowers, which calls spawnFakeBlock
 * once per level. Each block then gets its own tick tasks: they orbit it on a marker armor stand,
 * react to its entry in getBlockInt, and remove it once the Slayer leaves
 * SlayerAbilityContainer.performingSlayerAbility. The ability ends when no guardian linked to the
 * Slayer is left near it, or else SentinelFormationDuration plus 80 ticks after the start.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Listeners.SlayerKingWorthyModification;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SentinelFormation {

    /**
     * Length in ticks passed to preparePerformingAnimation; Ability's fallback end runs this plus
     * 80 ticks after the start, 580 ticks with the default.
     */
    public static int SentinelFormationDuration = 500;
    /**
     * Maps a tower block to its level, 0 to 7. The entry is written once per block, when the
     * Slayer first turns invisible, and a value of 0 makes that block start its heart ring and
     * drop back to its base height.
     */
    public static Map<FallingBlock, Integer> getBlockInt = new HashMap<>();
    public static Map<LivingEntity, UUID> getDeath = new HashMap<>();
    /**
     * Players hit by a beam in the last 20 ticks. Every guardian shares this list, so two top
     * blocks aiming at one player still deal only one hit per 20 ticks.
     */
    public static List<Player> sentinelDMGCooldown = new ArrayList<>();

    /**
     * Draws a ring of heart particles, radius 1, around the entity's position at call time: one
     * particle per tick, advancing π/16 each time, so a full ring takes 32 ticks. The ring does
     * not follow the entity and stops only when the entity is dead.
     */
    public static void spawnParticleCube(Entity origin) {


        new BukkitRunnable() {
            double angle = 0.0;
            final int radius = 1;
            final Location center = origin.getLocation();

            public void run() {
                if (origin.isDead()) {
                    cancel();
                    return;
                }
                angle += Math.PI / 16;
                double x = center.getX() + radius * Math.cos(angle);
                double z = center.getZ() + radius * Math.sin(angle);
                Location particleLocation = new Location(center.getWorld(), x, center.getY(), z);
                origin.getWorld().spawnParticle(Particle.HEART, particleLocation, 0, 0, 0, 0, 1);


            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);

    }


    /**
     * Gives a scatter velocity that always points upward; it flings a released tower block before
     * that block is removed.
     */
    private static Vector generateRandomVelocity() {
        Random random = new Random();
        double x = -1 + 2 * random.nextDouble(); // Random value between -1 and 1
        double y = 0.5 + random.nextDouble(); // Random value between 0.5 and 1.5
        double z = -1 + 2 * random.nextDouble(); // Random value between -1 and 1
        return new Vector(x, y, z);
    }

    /**
     * Builds one tower level at loc: a falling block carried by an invisible marker armor stand,
     * plus three tasks that manage it. The first add shifts loc up 0.1 in place, and the orbit
     * task keeps using and changing this same object as its centre, so callers must pass a
     * location they do not reuse. Level 7, the top of a column, also gets the guardian beams.
     */
    private static void spawnFakeBlock(LivingEntity Slayer, Location loc, int height) {
        ArmorStand stand = new ArmorStandBuilder().setLocation(loc.add(0, 0.1, 0))
                .setVisible(false)
                .setGravity(false)
                .setMarker(true)
                .build(loc.getWorld());


        // Height offset of this tower block; when its entry in getBlockInt reaches 0, the orbit
        // centre drops back to this Y, e.g. loc Y 70.1 at height 3 gives 67.1.
        double backUpY = loc.getY() - height;

        FallingBlock block = loc.getWorld().spawnFallingBlock(stand.getLocation().add(0, 1, 0), Material.RED_GLAZED_TERRACOTTA.createBlockData()); // Spawn fake block hovering
        block.setGravity(false);
        block.setHurtEntities(false); // Prevent causing damage
        block.setInvulnerable(true); // You can't kill him

        KingSlayer.KingEntities.add(block);
        KingSlayer.KingEntities.add(stand);
        stand.addPassenger(block);
        if(height == 7){
            spawnLaser(Slayer,block);
        }

        // Watches the Slayer each tick; this task is what removes the block once the ability is
        // over.
        new BukkitRunnable() {
            boolean finished = false;
            boolean finishedOnlyThis = false;
            public void run() {
                if (!SlayerAbilityContainer.performingSlayerAbility.contains(Slayer)) {
                    block.remove();
                    cancel();
                    return;
                }
                // Starts the heart ring only once, on the first tick the block's level reads 0.
                if (getBlockInt.containsKey(block) && getBlockInt.get(block) == 0) {
                    if (!finished) {
                        spawnParticleCube(block);
                    }
                    finished = true;
                }
                // Registers the block's height once, on the first tick the Slayer is invisible;
                // finishedOnlyThis keeps later ticks from putting height back after the entry has
                // been changed.
                if (Slayer.isInvisible() && !finishedOnlyThis) {
                    getBlockInt.put(block, height);
                    SlayerKingWorthyModification.chainPosition.put(block, height);
                    finishedOnlyThis = true;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);


        // Orbits the stand, and with it the block, around loc at radius 0.7, one π/16 step per
        // tick, so one circle takes 32 ticks.
        new BukkitRunnable() {
            double angle = 0.0;
            final double radius = 0.7;

            public void run() {
                // A block is released when it dies or is listed in removeConnectionFB. The stand
                // goes at once, the block is flung a tick later and is removed after 30 ticks, so
                // it visibly scatters before it vanishes.
                if (block.isDead() || SlayerKingWorthyModification.removeConnectionFB.contains(block)) {
                    stand.remove();

                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            block.setVelocity(generateRandomVelocity());
                        },1);

                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        block.remove();
                    },30);

                    cancel();

                    return;
                }

                // A level of 0 moves the orbit centre down to backUpY; repeating this each tick
                // changes nothing after the first time.
                if (getBlockInt.containsKey(block)) {
                    if (getBlockInt.get(block) == 0) {
                        loc.setY(backUpY);
                    }
                }

                // Bukkit does not teleport an entity that carries passengers, so the block is
                // dismounted before the teleport and remounted one tick later.
                stand.removePassenger(block);
                angle += Math.PI / 16;
                double x = loc.getX() + radius * Math.cos(angle);
                double z = loc.getZ() + radius * Math.sin(angle);
                Location newLocation = new Location(loc.getWorld(), x, loc.getY() + 0.1, z);
                stand.teleport(newLocation);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    stand.addPassenger(block);
                }, 1L);

            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);

        // Resetting ticks lived every 40 ticks keeps the gravity-less falling block from reaching
        // the age at which the server despawns it, until the block is gone.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (block.isDead()) {
                    cancel();
                    return;
                }
                block.setTicksLived(1);
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 40L);
    }


    /**
     * Returns a point 3 blocks to the side of the location's facing and height blocks above it.
     * The argument itself is raised by height, so callers pass a clone. For example, at yaw 0 and
     * pitch 0 the direction (0,0,1) becomes (-3,0,0) when left is true and (3,0,0) when it is
     * false.
     */
    private static Location getSideLocation(Location location, boolean left, double height) {
        Vector direction = location.getDirection().normalize();
        direction.rotateAroundY(Math.toRadians(left ? -90 : 90));
        direction.multiply(3);
        location.add(0, height, 0);
        return location.clone().add(direction);
    }

    /**
     * For each player within globalScanRange of the Slayer at this moment, spawns a hidden,
     * invulnerable guardian that stays on the top block and beams at that player. Players who
     * arrive later get no guardian.
     */
    private static void spawnLaser(LivingEntity Slayer, FallingBlock spawnLocation){
        // Find nearby entities within the specified range
        List<Entity> nearbyEntities = Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange);
        for (Entity entity : nearbyEntities) {
            if (entity instanceof Player) {
                Player targetPlayer = (Player) entity;

                // Spawn an invisible guardian whose beam targets the player
                Guardian laser = spawnLocation.getWorld().spawn(spawnLocation.getLocation(), Guardian.class);
                laser.setInvulnerable(true);
                laser.setGravity(false);
                laser.setSilent(true);
                laser.setInvisible(true);
                laser.setRemoveWhenFarAway(false);
                laser.setCollidable(false);
                KingSlayer.KingEntities.add(laser);
                TentacleHorror.doNotTouchEntities.add(laser);
                getDeath.put(laser, Slayer.getUniqueId());

                // Runs each tick while the Slayer is alive, the ability is running and the block
                // exists. The guardian is kept on the block, aims only at players in the fight and
                // deals SentinelFormationDamage at most once per 20 ticks per player.
                new BukkitRunnable(){
                    public void run(){
                        if (!Slayer.isDead() && SlayerAbilityContainer.performingSlayerAbility.contains(Slayer) && !spawnLocation.isDead()) {
                            laser.teleport(spawnLocation);
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(targetPlayer)) {
                                laser.setTarget(targetPlayer);
                            }
                            if(!sentinelDMGCooldown.contains(targetPlayer) && us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(targetPlayer)){
                                Damage.damage(targetPlayer, Slayer, KingSlayer.SentinelFormationDamage);
                                // Setting the velocity to zero now and again next tick cancels the
                                // knockback from the hit.
                                Vector vec = new Vector();
                                targetPlayer.setVelocity(vec);
                                new BukkitRunnable(){
                                    public void run(){
                                        targetPlayer.setVelocity(vec);
                                    }
                                }.runTaskLater(KingSlayer.plugin,1);
                                sentinelDMGCooldown.add(targetPlayer);
                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> sentinelDMGCooldown.remove(targetPlayer),20);
                            }
                        } else {
                            // Once any condition fails, the guardian is removed. The ability ends
                            // only when no guardian tied to this Slayer's UUID is within 15
                            // blocks; until then this task keeps checking every tick.
                            laser.remove();
                            boolean found = false;
                            for (Entity entity : Slayer.getNearbyEntities(15, 15, 15)) {
                                if (entity instanceof Guardian) {
                                    if (getDeath.containsKey(entity) && getDeath.get(entity).equals(getDeath.get(Slayer))) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if(!found){
                                SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                                cancel();
                            }
                        }
                    }
                }.runTaskTimer(KingSlayer.plugin,0,1);

            }
        }
    }

    /**
     * Freezes the Slayer and builds the two columns. The left task places levels 0 to 7 every 10
     * ticks from tick 0; the right task does the same starting at tick 5, so the Slayer hops from
     * side to side every 5 ticks. The right task finishes last, at tick 85: it returns the Slayer
     * to its start, begins the performing animation and stops the rising pling.
     */
    private static void BuildTowers(LivingEntity Slayer) {

        Slayer.setAI(false);
        Slayer.setInvulnerable(true);

        Location sLoc = Slayer.getLocation();
        // Facing is reset to yaw 0 and pitch 0 before the columns are laid out, because
        // getSideLocation takes the sideways offset from the location's facing.
        sLoc.setPitch(0);
        sLoc.setYaw(0);


        Slayer.teleport(sLoc);


        // Local stop flag: the right column task adds the Slayer when it is done, which ends the
        // sound task.
        List<LivingEntity> stopSound = new ArrayList();

        new BukkitRunnable() {
            float pitch = 0.5f;
            public void run() {
                if (stopSound.contains(Slayer)) {
                    cancel();
                    return;
                }

                Slayer.getWorld().playSound(sLoc, Sound.BLOCK_NOTE_BLOCK_PLING, 0.3f, pitch);
                // Pitch rises by 0.01 per tick, from 0.5 to about 1.35 by tick 85.
                pitch += 0.01f;
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);

        new BukkitRunnable() {
            int height = 0;
            final Location center = Slayer.getLocation().clone();

            public void run() {
                Location newLocation = getSideLocation(center.clone(), true, height);
                if (height == 8) {
                    cancel();
                    return;
                }
                Slayer.teleport(newLocation);
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.6f, KingSlayer.random.nextFloat() + 1);
                spawnFakeBlock(Slayer, newLocation, height);
                height++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 10L);

        new BukkitRunnable() {
        int height = 0;
        final Location center = Slayer.getLocation().clone();

            public void run() {
                Location newLocation = getSideLocation(center.clone(), false, height);
                if (height == 8) {
                    Slayer.teleport(sLoc);
                    SlayerAbilityContainer.preparePerformingAnimation(Slayer, SentinelFormationDuration);
                    stopSound.add(Slayer);

                    cancel();
                    return;
                }
                Slayer.teleport(newLocation);
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.6f, KingSlayer.random.nextFloat() + 1);
                spawnFakeBlock(Slayer, newLocation, height);
                height++;
            }
        }.runTaskTimer(KingSlayer.plugin, 5L, 10L);
    }



    /**
     * The tower blocks are removed on any tick the entity is not in performingSlayerAbility, so it
     * has to stay there for the whole build. The delayed removal ends the ability even if
     * guardians remain.
     */
    public static void Ability(LivingEntity entity) {
        // Mapping the Slayer to its own UUID lets spawnLaser's end check match guardian entries
        // against getDeath.get(Slayer).
        getDeath.put(entity, entity.getUniqueId());

        BuildTowers(entity);

        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> {
            if(SlayerAbilityContainer.performingSlayerAbility.contains(entity)){
                SlayerAbilityContainer.performingSlayerAbility.remove(entity);
            }
        },SentinelFormationDuration + 80);
    }



}
