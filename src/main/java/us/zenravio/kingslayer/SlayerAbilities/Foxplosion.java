/*
 * Throws exploding foxes at fighting players. Ability starts 16 waves, 20 ticks apart, and in each
 * wave arcMove launches an invulnerable fox from just above the slayer at every in-fight player
 * nearby. Each fox is teleported along a parabolic arc and drops short-lived carrots that no
 * entity may pick up. On landing it damages in-fight players within 3 blocks and disappears.
 * NotAllowed links the flight tasks, which add and remove the carrots, to onPickUp, which cancels
 * pickups of them.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Foxplosion implements Listener {

    public static int FoxplosionDuration = 300;



    private static void arcMove(Location loc1, Location loc2, LivingEntity Slayer) {
        // Returning before the spawn avoids Location.distance, which throws for locations in
        // different worlds, and leaves no fox behind.
        if (!loc1.getWorld().equals(loc2.getWorld())) return;



        Fox fox = loc1.getWorld().spawn(loc1, Fox.class);
        fox.setCrouching(true);
        fox.setInvulnerable(true);
        fox.setAdult();
        Fox.Type type = Fox.Type.RED;
        if(KingSlayer.random.nextBoolean()) {
            type = Fox.Type.SNOW;
        }
        fox.setFoxType(type);
        KingSlayer.KingEntities.add(fox);
        TentacleHorror.doNotTouchEntities.add(fox);



        new BukkitRunnable() {
            final int speed = 5; // Speed of movement
            int currentPoint = 0;
            final double distance = loc1.distance(loc2);
            // At ten points per block and five points per tick the fox covers 0.5 blocks a tick,
            // so a 10-block throw with 100 points takes 20 ticks plus the landing tick.
            final int points = (int) (distance * 10); // Adjust the constant to control the number of points
            final double arcHeight = 4.0; // Adjust the arc height as needed
            int dropTime = 0;
            float pitch = 0.4f;

            @Override
            public void run() {

                // The last point has fraction 1 and lies exactly on loc2, so this branch runs on
                // the tick after the final step.
                if (fox.getLocation().distance(loc2) <= 0.2) {
                    for(Entity e : fox.getNearbyEntities(3,3,3)) {
                        if(e instanceof Player p) {
                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                               p.damage(KingSlayer.FoxplosionDamage, Slayer);
                            }
                        }
                    }
                    fox.getWorld().playSound(fox.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.0f, KingSlayer.random.nextFloat());
                    fox.getWorld().playSound(fox.getLocation(), Sound.BLOCK_ANVIL_LAND, 1.0f, KingSlayer.random.nextFloat() + 1.3f);

                    fox.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, fox.getLocation().clone().add(0, 0, 1), 0, 0, 0, 0, 1);
                    fox.remove();
                    cancel();
                    return;
                }


                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double fraction = (double) currentPoint / points;
                    double x = loc1.getX() + fraction * (loc2.getX() - loc1.getX());
                    double z = loc1.getZ() + fraction * (loc2.getZ() - loc1.getZ());

                    // Compute the height using a quadratic function for the arc
                    double y = loc1.getY() + fraction * (loc2.getY() - loc1.getY()) + (-4 * arcHeight * (fraction - 0.5) * (fraction - 0.5) + arcHeight);

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    fox.teleport(location);

                    // dropTime is checked before it is incremented, so the first carrot falls at
                    // point 3 and then one falls every third point (6, 9, ...).
                    if(dropTime == 3) {
                        Item item = fox.getWorld().dropItem(fox.getLocation(), new ItemBuilder(Material.CARROT).build());
                        fox.getWorld().spawnParticle(Particle.FLAME, fox.getLocation(), 0, 0, 0, 0, 1);
                        NotAllowed.add(item);
                        KingSlayer.KingEntities.add(item);

                        dropTime = 0;
                        fox.getWorld().playSound(fox.getLocation(), Sound.ENTITY_PLAYER_BURP, 0.3f,pitch );
                        fox.getWorld().playSound(fox.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.3f,pitch );
                        // Five ticks later the carrot is removed and taken out of NotAllowed, so
                        // the set does not keep items that no longer exist.
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            item.remove();
                            NotAllowed.remove(item);
                        }, 5);
                    }


                    currentPoint++;
                    dropTime++;
                    // The burp and bass sounds rise in pitch by 0.02 per point as the fox flies.
                    pitch += 0.02f;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L); // Run every tick
    }

    public static void Ability(LivingEntity entity) {
        int delay = 0;
        // wave <= 15 gives 16 waves at ticks 0 through 300; the last wave is scheduled on the same
        // tick as the end of the ability, and fox flights do not check performingSlayerAbility.
        for(int wave = 0; wave <= 15; wave++) {
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                for(Entity e : entity.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                    if(e instanceof Player p) {

                        if(Slayer.isInFight.contains(p)) {
                            arcMove(entity.getLocation().clone().add(0,1,0), p.getLocation(), entity);
                            p.playSound(p.getLocation(), Sound.ENTITY_PIG_AMBIENT,1,KingSlayer.random.nextFloat() + 1.4f );
                        }
                    }
                }
            }, delay);

            delay += 20;
        }
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            SlayerAbilityContainer.performingSlayerAbility.remove(entity);
        }, FoxplosionDuration);
    }



    /**
     * Carrots currently dropped by flying foxes; it is static so the listener instance and the
     * static flight tasks share it.
     */
    private static final Set<Item> NotAllowed = new HashSet<>();

    @EventHandler
    public void onPickUp(EntityPickupItemEvent event) {
        if(NotAllowed.contains(event.getItem())) {
            event.setCancelled(true);
        }

    }
}
