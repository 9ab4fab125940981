/*
 * Runs the Barrage ability: an inert polar bear clone rises above the slayer, then once a second
 * fires a skull missile from the clone at every player near the slayer. SpawnClone drives the rise
 * and then waits on SlayerAbilityContainer.performingSlayerAbility, which spawnMissiles clears
 * after ten volleys. moveFromPosToPos flies each missile and applies the blast on arrival.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.PolarBear;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class Barrage {
    public static int BarrageDuration = 240;

    private static void moveFromPosToPos(ArmorStand stand, Location loc1, Location loc2, int speed, LivingEntity Slayer) {
        // Ten points per block; at speed 8 a missile covers 0.8 blocks per tick, so a 16-block
        // shot takes about 20 ticks.
        int points = (int) (loc1.distance(loc2) * 10);

        new BukkitRunnable() {
            int currentPoint = 0;

            public void run() {
                // On arrival within 0.5 blocks the missile explodes; fighting players within 3
                // blocks take BarrageDamage and 40 freeze ticks.
                if (stand.getLocation().distance(loc2) <= 0.5) {
                    stand.remove();
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                    stand.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, stand.getLocation(), 0, 0, 0, 0, 1);

                    for(Entity e : stand.getNearbyEntities(3,3,3)){
                        if(e instanceof Player p){
                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)){
                                Damage.damage(p, Slayer, KingSlayer.BarrageDamage);
                                p.setFreezeTicks(40);
                            }
                        }
                    }

                    cancel();
                    return;
                }

                // The target loc2 was fixed at launch, so the missile flies to where the player
                // stood, not to where the player is now.
                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double t = (double) currentPoint / points;
                    double x = loc1.getX() + t * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + t * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + t * (loc2.getZ() - loc1.getZ());

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(location);
                    // nextInt(1) is 0, so the last argument is 3 on every call.
                    stand.getWorld().spawnParticle(Particle.SNOWFLAKE, MeteorShower.getRandomParticleLocation(stand.getLocation(),1,KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    stand.getWorld().spawnParticle(Particle.SNOWBALL, MeteorShower.getRandomParticleLocation(stand.getLocation(),1,KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    stand.getWorld().playSound(stand.getLocation(), Sound.BLOCK_FIRE_AMBIENT, 0.2f, KingSlayer.random.nextFloat() + 1.4f);
                    stand.getWorld().playSound(stand.getLocation(), Sound.ENTITY_SNOWBALL_THROW, 0.1f, KingSlayer.random.nextFloat() + 1f);
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    private static void spawnMissiles(LivingEntity Slayer, LivingEntity Clone){
        new BukkitRunnable(){
            int execution = 0;
            @Override
            public void run() {
                // execution rises by 20 per one-second run, so volleys fire at 0 through 180 (ten
                // in all) and the eleventh run clears the ability flag.
                if(execution == 200){
                    SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                    cancel();
                    return;
                }
                for(Entity e : Slayer.getNearbyEntities(KingSlayer.globalScanRange,KingSlayer.globalScanRange,KingSlayer.globalScanRange)){
                    if(e instanceof Player p){

                        // Each volley spawns one missile per player in range, whether or not that
                        // player is in the fight; only the blast checks isInFight.
                        ArmorStand stand = new ArmorStandBuilder().enableSpin(true).setLocation(Clone.getLocation()).setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWUxN2I1ZWE0ZTI4YjMyNDUxNGZkZmQ2ZTkyYzY3MGI1MzRiM2JmMDg0NzUzYjkwZjVlNjhiOGU5NmUwYzJkYSJ9fX0=")).setGravity(false).setVisible(false).setMarker(true).build(Clone.getWorld());

                        moveFromPosToPos(stand, stand.getLocation(), p.getLocation(), 8, Slayer);
                    }
                }
                execution = execution + 20;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }

    public static void SpawnClone(LivingEntity Slayer){
        // The clone has no AI or gravity and cannot be damaged, so it moves only through the
        // teleports below.
        PolarBear Clone = Slayer.getWorld().spawn(Slayer.getLocation(), PolarBear.class);
        Clone.setInvulnerable(true);
        Clone.setGravity(false);
        Clone.setAI(false);
        KingSlayer.KingEntities.add(Clone);
        TentacleHorror.doNotTouchEntities.add(Clone);

        new BukkitRunnable(){
            int executions = 0;
            float pitch = 2.0f;
            @Override
            public void run() {
                // After the missiles start, the task keeps polling each tick and removes the clone
                // once the ability flag is gone, about 200 ticks later.
                if(executions == 41){
                    if(!SlayerAbilityContainer.performingSlayerAbility.contains(Slayer)) {
                        Clone.remove();
                        cancel();
                    }
                    return;
                }
                if(executions == 40){
                    spawnMissiles(Slayer, Clone);
                    executions++;
                    return;
                }
                // Forty rises of 0.2 lift the clone 8 blocks, while pitch falls from 2.0 to about
                // 1.6.
                Clone.teleport(Clone.getLocation().add(0,0.2,0));
                Clone.getWorld().playSound(Clone.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.4f, pitch);
                Clone.getWorld().spawnParticle(Particle.SQUID_INK, Clone.getLocation().add(0,1,0), 0, 0,0,0,1);
                pitch = pitch - 0.01f;
                executions++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    public static void Ability(LivingEntity entity){
        SpawnClone(entity);
    }
}
