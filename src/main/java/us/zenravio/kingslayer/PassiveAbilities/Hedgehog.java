/*
 * Spins the slayer in place for 80 ticks while it sprays arrows outward, and turns hits from those
 * arrows into slayer damage. play schedules one arrow per tick, records each in the shared
 * isAKingArrow list and drops it again after 25 ticks. The onDamage listener uses that list to
 * cancel the arrows' own hits on slayers, and to replace hits on fighting players with
 * hedgehogDamage dealt by nearby slayers. A final task at tick 80 clears the passive flag and
 * invulnerability.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Hedgehog implements Listener {
    /**
     * Holds the arrows still within their 25-tick life; being in this list is what marks an arrow
     * as one of this ability's.
     */
    public static List<Arrow> isAKingArrow = new ArrayList<>();

    /**
     * Horizontal only: x in [-1.5, 1.5) and z in [-2, 2), with y left at 0.
     */
    private static Vector generateRandomVelocity() {
        Random r = new Random();

        double x = -1.5 + (1 * 3.0) * r.nextDouble();
        double z = -2.0 + (1 * 4.0) * r.nextDouble();

        return new Vector(x,0,z);
    }

    public static void play(LivingEntity Slayer) {

        int delay = 0;

        // A one-element array lets the scheduled lambdas share and change the angle. It steps 20
        // degrees per tick and wraps at 360 to 0, a full turn every 18 arrows.
        float[] yaw = {0};


        // Copied once. Each tick the slayer is teleported back to this spot with the new yaw,
        // which also pins it in place.
        Location location = Slayer.getLocation();

        for(int i = 0; i < 80; i++) {

            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                yaw[0] += 20;

                if(yaw[0] >= 360) {
                    yaw[0] = 0;
                }

                location.setYaw(yaw[0]);

                Slayer.teleport(location);


                // Spawned at a random offset of [0, 1) on x and z and 1 to 2 blocks up, roughly at
                // body height.
                Arrow arrow = Slayer.getWorld().spawn(Slayer.getLocation().add(KingSlayer.random.nextDouble(0,1),1+KingSlayer.random.nextDouble(0,1),KingSlayer.random.nextDouble(0,1)), Arrow.class);

                isAKingArrow.add(arrow);
                Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ARROW_SHOOT,0.7f, KingSlayer.random.nextFloat());

                // After 25 ticks the arrow is removed from the world if it is still there, and
                // from the list in either case.
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    if(!arrow.isDead()) {
                        arrow.remove();
                    }
                    isAKingArrow.remove(arrow);
                },25);

                arrow.setVelocity(generateRandomVelocity());
            },delay);
            delay++;
        }

        // Scheduled with delay 80, the same tick as the last arrow.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            PassivesContainer.performingPassive.remove(Slayer);
            Slayer.setInvulnerable(false);
        },delay);
    }



    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Hits from the ability's own arrows on a slayer are simply cancelled.
        if(event.getEntity() instanceof LivingEntity) {
            LivingEntity damaged = (LivingEntity) event.getEntity();

            if(Slayer.isASlayer.contains(damaged)) {
                if(event.getDamager() instanceof Arrow) {
                    Arrow arrow = (Arrow) event.getDamager();

                    if(isAKingArrow.contains(arrow)) {
                        event.setCancelled(true);
                    }
                }
            }
        }

        // For a fighting player, the arrow's hit is cancelled and replaced by hedgehogDamage from
        // each slayer within globalScanRange. Two nearby slayers therefore deal it twice, with
        // each slayer as the damage source.
        if(event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if(Slayer.isInFight.contains(player)) {
                if(event.getDamager() instanceof Arrow) {
                    Arrow arrow = (Arrow) event.getDamager();
                    if(isAKingArrow.contains(arrow)) {
                        event.setCancelled(true);

                        for(Entity entity : player.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                            if(entity instanceof LivingEntity) {
                                LivingEntity liveEntity = (LivingEntity) entity;
                                if(Slayer.isASlayer.contains(liveEntity)) {
                                    player.damage(KingSlayer.hedgehogDamage, liveEntity);
                                    player.playSound(player.getLocation(), Sound.ENTITY_CAT_AMBIENT, 1, KingSlayer.random.nextFloat());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
