/*
 * Runs a boss ability in which an ender dragon spirals above the slayer and drops falling skull
 * bombs. spawnDragon spawns an invisible, silent bat and a dragon 15 blocks up, sets the dragon as
 * the bat's passenger, and registers both in KingSlayer.KingEntities. A per-tick task moves the
 * dragon on a circle whose radius grows from 5 to 25 and then shrinks. It also moves the bat
 * around the dragon and, one tick later, turns the dragon toward the bat. Every sixth tick
 * spawnBombs drops a giant holding a skull from randomBomb, which falls until its skull point
 * meets a block and then damages players in the fight. The ability ends, and the slayer leaves
 * SlayerAbilityContainer.performingSlayerAbility, once the radius is back to 2 or the dragon dies.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Bat;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class DoomFlight {
    /**
     * The radius climbs by 0.1 per tick from 5 to 25, about 200 ticks, then falls back to 2, about
     * 230 ticks, so the flight lasts a little over 430 ticks.
     */
    public static int DoomFlightDuration = 440;

    private static void spawnDragon(LivingEntity slayer) {
        Bat bat = slayer.getWorld().spawn(slayer.getLocation(), Bat.class);
        bat.setInvulnerable(true);
        bat.setSilent(true);
        bat.setInvisible(true);

        EnderDragon enderDragon = slayer.getWorld().spawn(slayer.getLocation().add(0, 15, 0), EnderDragon.class);
        enderDragon.setPhase(EnderDragon.Phase.CIRCLING);
        enderDragon.setCollidable(false);
        TentacleHorror.doNotTouchEntities.add(enderDragon);
        KingSlayer.KingEntities.add(enderDragon);
        KingSlayer.KingEntities.add(bat);

        bat.addPassenger(enderDragon);

        new BukkitRunnable() {
            boolean endThis = false;
            double batAngle = 0, angle = 0, radius = 5;
            // center is fixed at spawn time, so the circle does not follow the slayer as it moves.
            final Location center = slayer.getLocation().add(0, 15, 0);
            boolean bombTurn = false;
            int bombTimer = 0;

            @Override
            public void run() {
                if (endThis) {
                    SlayerAbilityContainer.performingSlayerAbility.remove(slayer);
                    enderDragon.remove();
                    bat.remove();
                    cancel();
                    return;
                }
                // A killed dragon ends the ability the same way.
                if (enderDragon.isDead()) {
                    SlayerAbilityContainer.performingSlayerAbility.remove(slayer);
                    bat.remove();
                    cancel();
                    return;
                }
                // A step of π/40 closes the dragon's circle every 80 ticks. The bat's step of π/16
                // circles the dragon every 32 ticks.
                angle += Math.PI / 40;
                double x = center.getX() + radius * Math.cos(angle);
                double z = center.getZ() + radius * Math.sin(angle);
                Location newLocation = new Location(center.getWorld(), x, center.getY(), z);
                enderDragon.teleport(newLocation);

                // the bat circles the dragon and serves as the point it faces
                Location dragon = enderDragon.getLocation();
                batAngle += Math.PI / 16;
                x = dragon.getX() + radius * Math.cos(batAngle);
                z = dragon.getZ() + radius * Math.sin(batAngle);
                Location newBatLocation = new Location(dragon.getWorld(), x, dragon.getY(), z);
                bat.teleport(newBatLocation);

                // This runs one tick later and reads both positions at that time. The dragon gets
                // a 0.3 push toward the bat, and the teleport turns it to face the bat.
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    Location location = enderDragon.getLocation();
                    Vector direction = bat.getLocation().toVector().subtract(location.toVector()).normalize();
                    enderDragon.setVelocity(direction.multiply(0.3));
                    enderDragon.teleport(location.setDirection(direction));
                }, 1);
                // The timer is checked before it is incremented, so the first bomb falls on the
                // seventh tick and each later one six ticks after the last.
                if (bombTimer >= 6) {
                    spawnBombs(enderDragon.getLocation().subtract(0, 5, 0), slayer);
                    bombTimer = 0;
                }
                bombTimer++;
                // spiral outwards up to radius 25, then back in until the ability ends
                if (radius <= 2) {
                    endThis = true;
                }
                // bombTurn is never reset, so once the radius reaches 25 it only shrinks from then
                // on.
                if (radius >= 25) {
                    bombTurn = true;
                }
                if (!bombTurn) {
                    radius += 0.1;
                } else {
                    radius -= 0.1;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * nextInt(0, 5) draws an index whose upper bound is exclusive, and each call builds a new
     * skull item through CustomSkull.
     */
    private static ItemStack randomBomb() {
        int index = KingSlayer.random.nextInt(0, 5);
        ItemStack bomb;
        if (index == 0) {
            bomb = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjg4ZmI2YjJiM2VmYTZhYjI5OWY5ZjRlN2Q4YzFhMWQ3MzM4NzUzYmRmOGZlZjgxMDc1ZjIxNTU5NDNiYzY5In19fQ==");
        } else if (index == 1) {
            bomb = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNThiM2ZmZDM3ZTZmMzJhNGU3YzFhYmEyY2I0ODQ5MjNjZjY5NWY0NDdjODc5ZTcxMmVjMjVhNjEzZTAxMCJ9fX0=");
        } else if (index == 2) {
            bomb = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzFkZjcwZGM5ODg1ZTQxOGI1OGQ4ZTc0ODZhODFlZDRlYzJlNzk2M2M0MjU2OWM0NjgwODRkNGY1NjdjNiJ9fX0=");
        } else if (index == 3) {
            bomb = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTk1YWNhNzJkY2NlMTI5ODQ3NTM5OGZiN2FkZmY4NDQ3YzlhNjcwZTZjZjY0ZGQzOTMzYmJjOTQ5MThlOTkifX19");
        } else if (index == 4) {
            bomb = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzJiMzYyZTA0NTMwYjQyZDNhOTJhMGE4NDRlMWQ2NDFkOWExYzM4MjM2OTIxMmY1ZjRiZTU0YTBlMmRiMzM4OCJ9fX0=");
        } else {
            bomb = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODA2OWNjMTY2NmI0ZWQ3NjU4N2JiMWE0NGZiYjdhNDM3NWVhMDNjMjZkOWE0N2UzNTdiNDEzOWUzZGEyOGQifX19");
        }
        return bomb;
    }

    private static void spawnBombs(Location from, LivingEntity slayer) {
        // The bomb spawns 5 blocks below the dragon, which is 10 blocks above the slayer's
        // position at the ability's start.
        Giant bomb = from.getWorld().spawn(from, Giant.class);
        bomb.setInvisible(true);
        bomb.setCollidable(false);
        bomb.setInvulnerable(true);
        bomb.getEquipment().setItemInMainHand(randomBomb());

        KingSlayer.KingEntities.add(bomb);
        TentacleHorror.doNotTouchEntities.add(bomb);

        new BukkitRunnable() {
            @Override
            public void run() {
                if (bomb.isDead()) {
                    cancel();
                    return;
                }
                // point where the giant's held skull is rendered
                Location loc = bomb.getLocation().clone().add(bomb.getLocation().getDirection().setY(0).multiply(5)).add(bomb.getLocation().getDirection().setY(0).rotateAroundY(Math.toRadians(-90)).multiply(3.2));
                // As in Dominion, add changes loc, so the 7-block scan and the explosion center on
                // the point 8 blocks up.
                if (!loc.add(0, 8, 0).getBlock().getType().isAir()) {
                    for (Entity entity : loc.getWorld().getNearbyEntities(loc, 7, 7, 7)) {
                        if (entity instanceof Player player && Slayer.isInFight.contains(player)) {
                            player.setVelocity(player.getVelocity().setY(1));
                            player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1, KingSlayer.random.nextFloat());
                            Damage.damage(player, slayer, KingSlayer.DoomFlightDamage);
                        }
                    }
                    // The teleport below still runs on this tick; the isDead check ends the task
                    // on the next tick.
                    bomb.remove();
                    loc.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc, 0, 0, 0, 0, 1);
                }
                // The bomb falls 0.7 blocks per tick. For example, a skull point that starts 18
                // blocks above the ground makes contact after about 26 ticks.
                bomb.teleport(bomb.getLocation().subtract(0, 0.7, 0));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * The ability is driven entirely by spawnDragon's tasks, which also handle the end of the
     * ability.
     */
    public static void Ability(LivingEntity slayer) {
        spawnDragon(slayer);
    }

}
