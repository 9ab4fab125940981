/*
 * Launches three flaming skull projectiles from the slayer at each nearby player in the fight,
 * then ends the passive. play spaces the launches five ticks apart on one shared delay counter. It
 * hands each spawned armor stand to moveFromPosToPos, whose repeating task slides the stand along
 * a straight line to the player's position and explodes it on arrival. The same delay counter
 * times the final task that removes the slayer from PassivesContainer.performingPassive and makes
 * it vulnerable again, so that release waits for the last launch.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class Fireballs {
    /**
     * If start and end are in different worlds, the stand is removed at once. Otherwise the path
     * is split into steps of 0.1 block and the task advances speed steps per tick. With speed 5
     * and a distance of 8 blocks that is 80 steps, about 16 ticks of flight.
     */
    public static void moveFromPosToPos(Entity Slayer, ArmorStand stand, Location start, Location end, int speed, Player player) {
        stand.setRotation(0f, 0f);
        if (!start.getWorld().getName().equals(end.getWorld().getName())) {
            stand.remove();
            return;
        }

        final int points = (int) (start.distance(end) * 10D);

        stand.setGravity(false);
        new BukkitRunnable() {
            int currentPoint = 0;

            @Override
            public void run() {
                // Arrival is checked before moving, so the explosion happens on the tick after the
                // stand reaches the last step. The check also ends the flight before any step is
                // computed when the start is already within 0.6 blocks of the end.
                if (stand.getWorld().equals(end.getWorld()) && stand.getLocation().distance(end) <= 0.6D) {
                    //reached the end
                    stand.getWorld().spawnParticle(Particle.EXPLOSION_NORMAL, stand.getLocation(), 0, 0, 0, 0, 1);
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                    if(player == null) {
                        for(Entity entity : player.getNearbyEntities(2.5, 2.5, 2.5)) {
                            if(entity instanceof Player) {
                                Player near = (Player) entity;
                                if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(near)) {
                                    Damage.damage(player, (LivingEntity) Slayer, KingSlayer.fireBallDamage);
                                }
                            }
                        }
                    }
                    else {
                        // A guided fireball only hurts its own target, and only if that player is
                        // still within 2.5 blocks of the impact point; the slayer is the damage
                        // source.
                        if(player.getWorld().equals(stand.getWorld()) && player.getLocation().distance(stand.getLocation()) <= 2.5) {
                            player.damage(KingSlayer.fireBallDamage, Slayer);
                        }
                    }
                    // Removing the stand and cancelling together end the flight; the return keeps
                    // this tick from moving a removed stand.
                    stand.remove();
                    cancel();
                    return;
                }

                for (int i = 0; i < speed; i++) {
                    // currentPoint runs from 0 to points inclusive, so the last step places the
                    // stand exactly on end (ratio 1).
                    if (currentPoint > points) {
                        break;
                    }
                    // Linear interpolation: at step 40 of 80 the ratio is 0.5 and the stand sits
                    // halfway between start and end.
                    double ratio = (double) currentPoint / points;
                    double x = start.getX() + (ratio * (end.getX() - start.getX()));
                    double y = start.getY() + (ratio * (end.getY() - start.getY()));
                    double z = start.getZ() + (ratio * (end.getZ() - start.getZ()));

                    Location location = new Location(start.getWorld(), x, y, z);
                    stand.teleport(location);
                    // The flame is drawn 1.9 blocks up, near the helmet of the stand, rather than
                    // at its feet.
                    stand.getWorld().spawnParticle(Particle.FLAME, stand.getLocation().add(0, 1.9, 0), 0, 0, 0, 0, 1);
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }


    public static void play(Entity Slayer) {
        // Shared by every player in the loop. With two fighters the six launches fall at ticks 0,
        // 5, 10, 15, 20 and 25 and the release below comes at tick 30; with no fighters it stays
        // 0.
        int delay = 0;
        for(Entity entity : Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
            if(entity instanceof Player) {
                Player player = (Player) entity;
                if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                    player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1, KingSlayer.random.nextFloat() + 1.4f);
                    for(int i = 0; i < 3; i++) {
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            // The stand spawns one block above the slayer's position when the task
                            // runs, and the target is the player's position at that same moment,
                            // so a player who moves afterwards is not followed.
                            ArmorStand stand = new ArmorStandBuilder().enableSpin(true).setLocation(Slayer.getLocation().add(0, 1.0, 0)).setVisible(false).setGravity(false).setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmIwNTVjODEwYmRkZmQxNjI2NGVjOGQ0MzljNDMyODNlMzViY2E3MWE1MDk4M2UxNWUzNjRjZDhhYjdjNjY4ZiJ9fX0=")).build(Slayer.getLocation().getWorld());
                            moveFromPosToPos(Slayer, stand, stand.getLocation(), player.getLocation(), 5, player);
                        }, delay);
                        delay += 5;
                    }
                }
            }
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                PassivesContainer.performingPassive.remove((LivingEntity) Slayer);
                Slayer.setInvulnerable(false);
            }
        }.runTaskLater(KingSlayer.plugin, delay);
    }
}
