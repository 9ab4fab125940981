/*
 * Lifts a living entity into the air, spins it and rains skull-head traps around it, then drops
 * it. Play calls GoUp, which freezes the entity, spawns an invisible guardian and a marker stand
 * for its laser, and runs two tasks. One raises and spins the entity every tick while it is in
 * performingPassive. The other spawns a trap at a new random spot every 2 ticks and ends the
 * ability. Each trap from spawnCheeseTrap falls to the ground, damages fighting players who come
 * near, and expires after 80 ticks.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Effects.Explosion;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

public class ExplodingCheese {
    /**
     * Holds every guardian GoUp spawns; static, so it is shared by all uses of the ability.
     */
    public static Set<Guardian> specialGuardian = new HashSet<>();

    /**
     * Uniform point in a square of side 2 * radius around location at the same Y; radius 20 gives
     * x and z offsets between -20 and 20.
     */
    private static Location getRandomLocation(Location location, int radius) {
        World world = location.getWorld();
        double x = location.getX() + (KingSlayer.random.nextDouble() * 2 - 1) * radius;
        double z = location.getZ() + (KingSlayer.random.nextDouble() * 2 - 1) * radius;
        return new Location(world, x, location.getY(), z);
    }

    private static void spawnCheeseTrap(Location location, LivingEntity Slayer) {
        ArmorStand Cheese = new ArmorStandBuilder()
                .setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDA4OWJkYTcyZTE5ODUzMjRmMzAxNDkzMmNkZTAyNDFmOWYzOGRkYjk4ZjA3MzU4YjkzNDEzZDgwZTVhYzBlZCJ9fX0="))
                .setLocation(location)
                .setVisible(false)
                .enableSpin(true)
                .setGravity(true)
                .build(location.getWorld());

        location.getWorld().playSound(location, Sound.BLOCK_LAVA_POP, 0.4f, KingSlayer.random.nextFloat());
        location.getWorld().playSound(location, Sound.ENTITY_HORSE_GALLOP, 0.4f, KingSlayer.random.nextFloat());
        location.getWorld().spawnParticle(Particle.LAVA, location, 0, 0, 0, 0, 1);

        new BukkitRunnable() {
            public void run() {
                // While the block at the stand's position is air, the stand moves down 0.1 per
                // tick. On the first non-air block it loses gravity, sinks 1.5 blocks and the task
                // stops.
                if (!Cheese.getLocation().getBlock().getType().isAir()) {
                    Cheese.setGravity(false);
                    Cheese.teleport(Cheese.getLocation().subtract(0, 1.5, 0));
                    cancel();
                } else if (Cheese.getLocation().getBlock().getType().isAir()) {
                    Cheese.teleport(Cheese.getLocation().subtract(0, 0.1, 0));
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);

        // Checks once a second, starting 20 ticks in. Any fighting player within 1.5 blocks
        // horizontally and 3 vertically takes explodingCheeseDamage from Slayer. The loop goes on
        // after the stand is removed, so every such player in that pass is hit, and the next run
        // ends the task because the stand is dead.
        new BukkitRunnable() {
            public void run() {
                if (Cheese.isDead()) {
                    cancel();
                    return;
                }
                for (Entity entity : Cheese.getNearbyEntities(1.5, 3, 1.5)) {
                    if (entity instanceof Player player && us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                        player.damage(KingSlayer.explodingCheeseDamage, Slayer);
                        player.playSound(player.getLocation(), Sound.ENTITY_BAT_DEATH, 1, 2);
                        Cheese.remove();
                        Cheese.getWorld().spawnParticle(Particle.HEART, Cheese.getLocation(), 1);
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 20, 20);

        // Expires the trap after 80 ticks, with a heart above it, if no player set it off first.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            if (!Cheese.isDead()) {
                Cheese.getWorld().spawnParticle(Particle.HEART, Cheese.getLocation().clone().add(0, 2.52, 0), 1);
                Cheese.remove();
            }
        }, 80L);
    }

    /**
     * Slayer stays frozen and invulnerable for the whole ability; both are undone only in the end
     * branch of the trap task.
     */
    private static void GoUp(LivingEntity Slayer) {
        Slayer.setAI(false);
        Slayer.setInvulnerable(true);
        Guardian guardian = Slayer.getWorld().spawn(Slayer.getLocation(), Guardian.class);
        guardian.setGravity(false);
        guardian.setInvisible(true);
        guardian.setLaser(false);
        guardian.setInvulnerable(true);
        guardian.setSilent(true);

        KingSlayer.KingEntities.add(guardian);
        TentacleHorror.doNotTouchEntities.add(guardian);
        specialGuardian.add(guardian);

        // Marker stand the guardian's laser aims at; the trap task moves it to each new trap spot.
        ArmorStand Target = new ArmorStandBuilder()
                .setLocation(Slayer.getLocation())
                .setVisible(false)
                .setGravity(false)
                .setMarker(true)
                .build(Slayer.getWorld());

        // Starts after 30 ticks, when the rise is done, and runs every 2 ticks. Runs with Timer 0
        // to 34 each place a trap, 35 in all, and the run with Timer 35 ends the ability at tick
        // 100.
        new BukkitRunnable() {
            int Timer = 0;

            public void run() {
                if (Timer >= 35) {
                    guardian.remove();
                    Target.remove();
                    // Leaving performingPassive also stops the spin task on its next tick. Slayer
                    // is then pushed down at -3 vertical speed, Explosion.Play runs at its
                    // position, and invulnerability is lifted last.
                    PassivesContainer.performingPassive.remove(Slayer);
                    Slayer.setAI(true);
                    Slayer.setVelocity(Slayer.getVelocity().setY(-3));
                    Explosion.Play(Slayer.getLocation(), true);
                    Slayer.setInvulnerable(false);
                    cancel();
                    return;
                }

                // Target sits at Slayer's raised height, so each trap starts in the air and falls.
                Target.teleport(getRandomLocation(Slayer.getLocation(), 20));
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.BLOCK_LAVA_POP, 0.4f, KingSlayer.random.nextFloat());
                spawnCheeseTrap(Target.getLocation(), Slayer);
                Timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 30, 2);

        // Runs every tick only while Slayer is in performingPassive, so it stops at once if Slayer
        // was not added before Play.
        new BukkitRunnable() {
            int Timer = 0;
            float yaw = 0.0F;

            public void run() {
                if (!PassivesContainer.performingPassive.contains(Slayer)) {
                    cancel();
                    return;
                }
                Location location = Slayer.getLocation();
                // Yaw grows 20 degrees per tick and wraps at 360, a full turn every 18 ticks.
                yaw = yaw + 20;
                if (yaw >= 360) yaw = 0;

                location.setYaw(yaw);
                Slayer.teleport(location);

                // For the first 30 ticks Slayer rises 0.2 per tick, 6 blocks in all. After that
                // Timer stops growing, so this branch runs every tick, holding Slayer in place
                // with the laser on Target.
                if (Timer == 30) {
                    guardian.teleport(Slayer.getLocation().clone().add(0, 1.5, 0));
                    guardian.setLaser(true);
                    guardian.setTarget(Target);
                    Slayer.teleport(Slayer.getLocation());
                } else {
                    guardian.teleport(Slayer.getLocation().clone().add(0, 1.5, 0));
                    Slayer.getWorld().spawnParticle(Particle.LAVA, Slayer.getLocation().add(0, 2, 0), 0, 0, 0, 0, 1);
                    Slayer.getWorld().playSound(Slayer.getLocation(), Sound.BLOCK_LAVA_POP, 0.6f, KingSlayer.random.nextFloat());
                    Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, KingSlayer.random.nextFloat());
                    Slayer.teleport(Slayer.getLocation().add(0, 0.2, 0));
                    Timer++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    public static void Play(LivingEntity entity) {
        GoUp(entity);
    }
}
