/*
 * Runs the Bombardment ability: each second, for every player near the slayer, a skull armor stand
 * is thrown from the slayer with a random velocity. generateRandomVelocity also starts a watcher
 * that turns the stand into a 5-health bomb when it lands, then runs explodeThisBomb after 100
 * ticks. applyBombardmentCustomName shows a bomb's health and takes hits off it, and the ability
 * flag is cleared 100 ticks after the last throw.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class Bombardment {
    public static int BombardmentDuration = 420;
    /**
     * Gains each bomb stand as it lands, added by the landing watcher.
     */
    public static List<ArmorStand> BombardmentList = new ArrayList<>();


    /**
     * Fuse: the bomb rises 0.1 per tick for 20 ticks (2 blocks), then explodes; a bomb that is
     * already dead skips the blast and the task just cancels.
     */
    private static void explodeThisBomb(ArmorStand stand, LivingEntity Slayer){
        new BukkitRunnable(){
            int Timer = 20;
            @Override
            public void run() {
                if(Timer > 0 && !stand.isDead()){
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 0.3f, KingSlayer.random.nextFloat());
                    stand.teleport(stand.getLocation().add(0,0.1,0));
                    Timer--;
                    return;
                }
                if(!stand.isDead()) {
                    // Fighting players within 5 blocks take BombardmentDamage.
                    for (Entity e : stand.getNearbyEntities(5, 5, 5)) {
                        if (e instanceof Player p) {
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                                Damage.damage(p, Slayer, KingSlayer.BombardmentDamage);
                            }
                        }
                    }

                    stand.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, stand.getLocation(), 0, 0, 0, 0, 1);
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, KingSlayer.random.nextFloat() + 1.5f);
                    stand.remove();
                }
                cancel();
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * With damage true, one hit point comes off the truncated health; at 1 health the hit removes
     * the bomb with effects but no player damage. A 5-health bomb therefore takes five hits,
     * showing 4, 3, 2, 1 first.
     */
    public static void applyBombardmentCustomName(ArmorStand stand, boolean damage){
        if(damage){
            if(((int) stand.getHealth()) - 1 == 0){
                stand.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, stand.getLocation(), 0, 0, 0, 0, 1);
                stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, KingSlayer.random.nextFloat() + 1.5f);
                stand.remove();
                return;
            }
            stand.setHealth(((int) stand.getHealth()) - 1);
            stand.setHeadPose(new EulerAngle(KingSlayer.random.nextDouble(),KingSlayer.random.nextDouble(),KingSlayer.random.nextDouble()));
        }
        stand.setCustomNameVisible(true);
        // The label shows the truncated health in red followed by a dark red heart.
        stand.setCustomName("§c" + ((int) stand.getHealth()) + " §4❤");
    }

    private static Vector generateRandomVelocity(ArmorStand Stand, LivingEntity Slayer) {
        // vx and vz fall in -1 to 1 and vy in 0.5 to 1.5, so every throw goes upward in a random
        // horizontal direction.
        Random random = new Random();
        double vx = -1.0 + 2.0 * random.nextDouble();
        double vy = 0.5 + random.nextDouble();
        double vz = -1.0 + 2.0 * random.nextDouble();

        Stand.getWorld().playSound(Stand.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1, random.nextFloat() + 1.5f);
        // The watcher starts 20 ticks after the throw, so the ground at the launch point is not
        // read as a landing. It then checks the block one below the stand each tick.
        new BukkitRunnable(){
            boolean landed = false;
            @Override
            public void run() {
                if(landed) {
                    cancel();
                    return;
                }
                if(!Stand.getLocation().subtract(0, 1, 0).getBlock().getType().isAir()){
                    Stand.setGravity(false);
                    Stand.setSmall(true);
                    Stand.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(5.0);
                    Stand.setHealth(5.0);
                    BombardmentList.add(Stand);
                    applyBombardmentCustomName(Stand, false);

                    // The bomb sits for 100 ticks after landing before its 20-tick fuse starts.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        explodeThisBomb(Stand, Slayer);
                    }, 100);

                    landed = true;
                }
                Stand.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, Stand.getLocation().add(0,1.8,0), 0,0,0,0,1);
            }
        }.runTaskTimer(KingSlayer.plugin, 20,1);
        return new Vector(vx, vy, vz);
    }

    private static void spawnBombs(LivingEntity Slayer){
        // One thrower task runs per player in range, so the number of bombs grows with the number
        // of nearby players.
        for(Entity e1 : Slayer.getNearbyEntities(KingSlayer.globalScanRange,KingSlayer.globalScanRange,KingSlayer.globalScanRange)) {
            if (e1 instanceof Player) {
                new BukkitRunnable() {
                    int Timer = 0;

                    @Override
                    public void run() {
                        // Timer goes up 20 per one-second run, so each thrower throws 15 bombs (at
                        // 0 to 280) and stops on its sixteenth run. The ability flag is cleared
                        // 100 ticks after that.
                        if (Timer == 300) {
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                            }, 100);
                            cancel();
                            return;
                        }

                        ArmorStand stand = new ArmorStandBuilder().setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWE2YzZlMzU3NTk0ZWQzYTQxOGU0ZTE4MjIzYjEzMWNiMGEyYzY4NjQ0MTg0NjU4OGM1YTI0YTVmZjRjIn19fQ==")).setGravity(true).setVisible(false).setLocation(Slayer.getLocation()).build(Slayer.getWorld());
                        stand.setVelocity(generateRandomVelocity(stand, Slayer));

                        Timer = Timer + 20;
                    }
                }.runTaskTimer(KingSlayer.plugin, 0, 20);
            }
        }
    }

    public static void Ability(LivingEntity entity){
        spawnBombs(entity);
    }
}
