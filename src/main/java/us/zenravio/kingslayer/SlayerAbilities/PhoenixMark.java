/*
 * Runs the phoenix mark ability. An invisible, frozen Giant holding a custom skull circles once
 * around a point 4 blocks below the slayer's start, at radius 15, over PhoenixMarkDuration ticks.
 * Every tick it faces the centre, plays a rising note and drops a fire falling block ahead of it.
 * Every 30 ticks it fires a burst of four skull stands at each in-fight player in scan range. The
 * stands glide in straight lines and damage in-fight players near their target. At the end of the
 * orbit the slayer is removed from performingSlayerAbility and the giant is removed.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Main.KingSlayer;

public class PhoenixMark {

    /**
     * 12 * 20 = 240 ticks, the totalTicks of spawnPreAnimation.
     */
    public static int PhoenixMarkDuration = 12 * 20;


    /**
     * The same step interpolation as the meteor's, but a stand ends when it comes within 2 blocks
     * of loc2, and it deals damage directly through p.damage with the slayer as the source.
     */
    private static void moveFromPosToPos(LivingEntity Slayer, ArmorStand stand, Location loc1, Location loc2, int speed) {
        int points = (int) (loc1.distance(loc2) * 10);
        new BukkitRunnable() {
            int currentPoint = 0;
            @Override
            public void run() {


                // The damage is applied before the stand is removed, so getNearbyEntities still
                // runs against a live entity. The hurt sound plays only to the struck player.
                if(stand.getLocation().distance(loc2) <= 2) {
                    for(Entity s : stand.getNearbyEntities(3, 3, 3)) {
                        if(s instanceof Player p) {
                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                                p.damage(KingSlayer.PhoenixMarkDamage, Slayer);
                                p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_HURT, 1,
                                        KingSlayer.random.nextFloat() + 1.3f);
                            }
                        }
                    }
                    stand.remove();
                    cancel();
                    return;
                }

                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double x = loc1.getX() + (loc2.getX() - loc1.getX()) * (double) currentPoint / points;
                    double y = loc1.getY() + (loc2.getY() - loc1.getY()) * (double) currentPoint / points;
                    double z = loc1.getZ() + (loc2.getZ() - loc1.getZ()) * (double) currentPoint / points;
                    Location newLocation = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(newLocation);
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Schedules four skull stands 2 ticks apart, at delays 0, 2, 4 and 6.
     */
    private static void spawnLavaPits(Location spawn, Player p, LivingEntity Slayer) {
        int ticksDelay = 0;
        for(int i = 0; i < 4; i++) {
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                ArmorStand stand = new ArmorStandBuilder().setLocation(spawn)
                        .setGravity(false).enableSpin(true).setMarker(true)
                        .setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxNDAyMjAxZDRkOGY0NjEzZGY3Y2E0YzY5MTYyNWYxZGM1ZmY0MjlhOTBjZjFmNTE2NjhkODA2MTk3NThhMyJ9fX0="))
                        .setVisible(false).build(spawn.getWorld());
                // p.getLocation() is read when each delayed task runs, so every stand aims at the
                // player's position at its own launch, not at the first one's.
                moveFromPosToPos(Slayer, stand, stand.getLocation(), p.getLocation(), 12);
                p.playSound(p.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1, KingSlayer.random.nextFloat());
                p.playSound(p.getLocation(), Sound.BLOCK_CANDLE_AMBIENT, 1, KingSlayer.random.nextFloat());
            }, ticksDelay);
            ticksDelay += 2;
        }
    }

    /**
     * The giant is lowered 4 blocks, and the orbit centre is copied once, so the circle stays
     * fixed while the slayer moves.
     */
    private static void spawnPreAnimation(LivingEntity Slayer, Location center) {
        Location finalCenter = center.clone().subtract(0, 4, 0);
        Giant giant = finalCenter.getWorld().spawn(finalCenter, Giant.class);
        giant.setInvulnerable(true);
        giant.setCollidable(false);
        giant.setAI(false);
        giant.setGravity(false);
        giant.setInvisible(true);
        KingSlayer.KingEntities.add(giant);
        // The giant is registered both as a king entity and in TentacleHorror's exclusion set.
        TentacleHorror.doNotTouchEntities.add(giant);

        giant.getEquipment().setItemInMainHand(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxNDAyMjAxZDRkOGY0NjEzZGY3Y2E0YzY5MTYyNWYxZGM1ZmY0MjlhOTBjZjFmNTE2NjhkODA2MTk3NThhMyJ9fX0="));
        new BukkitRunnable() {
            int ticks = 0;
            final int totalTicks = PhoenixMarkDuration;
            final double radius = 15;
            float pitch = 0.4f;
            int allowedToShoot = 0;

            @Override
            public void run() {
                // Checked before drawing, so 240 positions, ticks 0 to 239, are drawn and the
                // orbit stops just short of closing the circle.
                if (ticks >= totalTicks) {
                    SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                    giant.remove();
                    cancel();
                    return;
                }

                // The angle sweeps one full turn over totalTicks. Example: tick 60 of 240 gives
                // π/2, so the giant sits at (centerX, centerZ + 15).
                double angle = 2 * Math.PI * ticks / totalTicks;
                double x = finalCenter.getX() + radius * Math.cos(angle);
                double z = finalCenter.getZ() + radius * Math.sin(angle);
                double y = finalCenter.getY();

                Location newLocation = new Location(finalCenter.getWorld(), x, y, z);
                // The atan2 angle toward the centre, minus 90 degrees, converts it to the game's
                // yaw convention, so the giant always faces inward.
                newLocation.setYaw((float) Math.toDegrees(Math.atan2(finalCenter.getZ() - z, finalCenter.getX() - x)) - 90);
                newLocation.setPitch(0);

                giant.teleport(newLocation);

                // Fire point: 5 blocks along the inward facing plus 3.2 blocks along that facing
                // turned −90° about Y. pitCenter uses 1 block instead of 3.2.
                Location firePoint = giant.getLocation().clone().add(giant.getLocation().getDirection().setY(0).normalize().multiply(5)).
                        add(giant.getLocation().getDirection().setY(0).normalize().rotateAroundY(Math.toRadians(-90)).multiply(3.2));
                Location pitCenter = giant.getLocation().clone().add(giant.getLocation().getDirection().setY(0).normalize().multiply(5)).
                        add(giant.getLocation().getDirection().setY(0).normalize().rotateAroundY(Math.toRadians(-90)).multiply(1));


                giant.getWorld().playSound(firePoint, Sound.BLOCK_NOTE_BLOCK_PLING, 2, pitch);
                giant.getWorld().playSound(firePoint, Sound.BLOCK_FIRE_AMBIENT, 2, pitch);


                // The fire block starts 7 blocks above the fire point.
                FallingBlock block = firePoint.getWorld().spawnFallingBlock(firePoint.clone().add(0, 7, 0), Material.FIRE.createBlockData());
                block.setHurtEntities(false);
                block.setDropItem(false);
                block.setInvulnerable(true);
                KingSlayer.KingEntities.add(block);

                // Tested before the increment, so bursts fire on ticks 30, 60 and so on up to 210,
                // seven in all. Tick 240 ends the task first.
                if(allowedToShoot == 30) {
                    for(Entity s : Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                        if (s instanceof Player p) {
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                                // The pits start 6 or 7 blocks above pitCenter.
                                spawnLavaPits(pitCenter.clone().add(0, KingSlayer.random.nextInt(6, 8), 0), p, Slayer);
                            }
                        }
                    }
                    allowedToShoot = 0;
                }

                allowedToShoot++;
                // The pitch climbs from 0.4 to about 2.07 by the last tick.
                pitch += 0.007f;
                ticks++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Only starts the orbit. Clearing performingSlayerAbility is left to the orbit's final tick.
     */
    public static void Ability(LivingEntity Slayer) {
        spawnPreAnimation(Slayer, Slayer.getLocation());
    }

}
