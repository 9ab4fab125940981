/*
 * Dashes a living entity in a straight line to a random point 10 to 19 blocks away, leaving
 * falling fire behind it and flinging back and damaging fighting players it passes. At the end it
 * snaps the entity back to where it started. play picks the target with getRandomLocation and
 * passes the entity as both Slayer and the moved body to moveFromPosToPos. That method's per-tick
 * task steps along the line and handles hits. On arrival or after 100 ticks, it removes Slayer
 * from performingPassive and clears its invulnerability.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class EternalWave {
    /**
     * Moves stand from loc1 to loc2 in steps of a tenth of a block, taking speed steps per tick.
     * If the two locations are in different worlds it returns without clearing Slayer's passive
     * state.
     */
    private static void moveFromPosToPos(LivingEntity Slayer, LivingEntity stand, Location loc1, Location loc2, int speed) {
        // Captured before the move so stand can be teleported back here when the run ends.
        Location center = stand.getLocation();
        if (!loc1.getWorld().equals(loc2.getWorld())) {
            return;
        }

        // Ten steps per block: a 15-block gap gives 151 positions (0 through 150), which at speed
        // 4 take 38 ticks.
        int points = (int) (loc1.distance(loc2) * 10);

        new BukkitRunnable() {
            float pitch = 0.5f;
            int currentPoint = 0;
            // Players already hit in this dash; it is never cleared, so each player is hit at most
            // once per dash.
            final List<Player> CD = new ArrayList<>();
            int ticks = 0;
            int allowedToSpawnInt = 0;

            public void run() {
                // The last step lands exactly on loc2, so the distance check normally ends the run
                // before the 100-tick limit.
                if (stand.getLocation().distance(loc2) <= 0.6 || ticks == 100) {
                    PassivesContainer.performingPassive.remove(Slayer);
                    stand.teleport(center);
                    Slayer.setInvulnerable(false);
                    cancel();
                    return;
                }

                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    // Linear interpolation: at currentPoint 75 of 150 the fraction is 0.5, giving
                    // the midpoint of the line.
                    double fraction = (double) currentPoint / points;
                    double x = loc1.getX() + fraction * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + fraction * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + fraction * (loc2.getZ() - loc1.getZ());

                    Location point = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(point);
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 0.4f, pitch);
                    // Pitch rises with every step, for example from 0.5 to 1.2 after 100 steps.
                    pitch += 0.007f;
                    // The counter is checked before it is incremented, so fire drops at steps 4,
                    // 8, 12 and so on. Each drop is nine falling fire blocks in a 3 by 3 grid one
                    // block above stand, lifted a further 0 to 0.5 and removed after 30 ticks if
                    // still there.
                    if (allowedToSpawnInt == 4) {
                        for (int dx = -1; dx <= 1; dx++) {
                            for (int dz = -1; dz <= 1; dz++) {
                                Location spawnLocation = stand.getLocation().add(0, 1, 0).clone().add(dx, 0, dz);

                                FallingBlock block = stand.getWorld().spawnFallingBlock(spawnLocation.add(0, KingSlayer.random.nextDouble(0, 0.5), 0), Material.FIRE.createBlockData());
                                block.setHurtEntities(false);
                                block.setDropItem(false);
                                block.setInvulnerable(true);
                                KingSlayer.KingEntities.add(block);

                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                    if (!block.isDead()) {
                                        block.remove();
                                    }
                                }, 30L);
                            }
                        }
                        allowedToSpawnInt = 0;
                    }
                    allowedToSpawnInt++;

                    for (Entity entity : stand.getNearbyEntities(3, 3, 3)) {
                        if (entity instanceof Player player) {
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player) && !CD.contains(player)) {
                                // The direction is read now from where the player faces and
                                // reversed, so they are thrown backwards; it is applied 2 ticks
                                // after the 0.4 upward velocity, together with the sounds and
                                // eternalWaveDamage.
                                Vector vector = player.getLocation().getDirection().multiply(-3.5);
                                player.setVelocity(player.getVelocity().setY(0.4));

                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                    player.setVelocity(vector);
                                    player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1, KingSlayer.random.nextFloat() + 1);
                                    player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 1, KingSlayer.random.nextFloat() + 1.4f);
                                    Damage.damage(player, Slayer, KingSlayer.eternalWaveDamage);
                                }, 2L);
                                // Added at once rather than when the delayed hit lands, so later
                                // steps in this tick and the next ones skip the player.
                                CD.add(player);
                            }
                        }
                    }
                    currentPoint++;
                }
                ticks++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Picks a uniform angle and a whole distance from 10 to 19 (nextInt excludes 20), truncates
     * each offset to a block and centres the result in that block at the source Y. Example: block
     * x 100, z 100, distance 10, angle 0 gives (110.5, y, 100.5).
     */
    public static Location getRandomLocation(World world, Location location) {
        double angle = Math.random() * 2 * Math.PI;
        int distance = ThreadLocalRandom.current().nextInt(10, 20);
        int x = location.getBlockX() + (int) (distance * Math.cos(angle));
        int z = location.getBlockZ() + (int) (distance * Math.sin(angle));

        return new Location(world, x + 0.5, location.getY(), z + 0.5);
    }

    public static void play(LivingEntity entity) {
        // The entity is both damage source and moved body, so the slayer itself dashes and is then
        // teleported back; speed 4 means four steps per tick.
        moveFromPosToPos(entity, entity, entity.getLocation(), getRandomLocation(entity.getWorld(), entity.getLocation()), 4);
    }
}
