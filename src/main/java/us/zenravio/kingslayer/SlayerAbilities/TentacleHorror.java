/*
 * Runs a boss ability that raises columns of spinning magma cubes under nearby players in 11
 * waves, 40 ticks apart. Ability schedules the waves and, on the wave whose index equals
 * TotalTentacleExecution, removes the entity from SlayerAbilityContainer.performingSlayerAbility.
 * spawnTentacle builds one tentacle from seven cubes and handles its damage and removal.
 * doNotTouchEntities collects these cubes and SentinelFormation's guardians, and ThisCooldown
 * limits tentacle hits per player.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class TentacleHorror {

    public static Set<Entity> doNotTouchEntities = new HashSet<>();

    public static int TentacleHorrorDuration = 400;

    public static int TotalTentacleExecution = 10;

    /**
     * Players hit in the last 40 ticks. Every tentacle shares this list, so overlapping tentacles
     * still deal one hit per player per 40 ticks.
     */
    public static List<Player> ThisCooldown = new ArrayList<>();

    /**
     * Spawns cubes of sizes 2 to 8 at location, one per tick. Each cube climbs one block per tick
     * while spinning 20° per tick, and is removed with an explosion 80 ticks after its own spawn.
     * Because smaller cubes start earlier and so rise higher, the tentacle tapers from a small tip
     * down to a wide base.
     */
    public static void spawnTentacle(LivingEntity Slayer, Location location){
        int delay = 0;
        for(int i = 2; i < 9; i++){
            final int cubeSize = i;
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> {
                MagmaCube Cube = location.getWorld().spawn(location, MagmaCube.class);
                KingSlayer.KingEntities.add(Cube);
                Cube.setAI(false);
                Cube.setInvulnerable(true);
                Cube.setCollidable(false);
                Cube.setSize(cubeSize);

                // Sinks each cube by size / 4.8, e.g. 1.67 for size 8, from the shared location.
                final double sinkDepth = Cube.getSize() / 4.8;
                Cube.teleport(location.clone().subtract(0, sinkDepth,0));
                doNotTouchEntities.add(Cube);

                new BukkitRunnable() {
                    float yaw = 0;
                    float pitch = 0.5f;
                    public void run() {
                        if (Cube.isDead()) {
                            cancel();
                            return;
                        }
                        yaw += 20;
                        if (yaw >= 360) {
                            yaw = 0;
                        }
                        Cube.setRotation(yaw, 0);
                        Cube.teleport(Cube.getLocation().add(0,1,0));
                        // Only the size 2 tip plays the rising sounds and checks for hits. Each
                        // tick it schedules a scan, 4 ticks later, of a 1.6 by 3.5 by 1.6 box
                        // around it, so the hit area climbs with the tip.
                        if(cubeSize == 2){
                            Cube.getWorld().playSound(Cube.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.2f, pitch);
                            Cube.getWorld().playSound(Cube.getLocation(), Sound.ENTITY_MULE_ANGRY, 0.2f, pitch);

                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> {
                                for(Entity entity : Cube.getNearbyEntities(1.6,3.5,1.6)){
                                    if(entity instanceof Player){
                                        Player p = (Player) entity;
                                        if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p) && !ThisCooldown.contains(p)){
                                            Damage.damage(p,Slayer,KingSlayer.TentacleHorrorDamage);
                                            ThisCooldown.add(p);
                                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->ThisCooldown.remove(p),40);
                                        }
                                    }
                                }

                            },4);

                            pitch += 0.05f;
                        }
                    }
                }.runTaskTimer(KingSlayer.plugin, 0L, 1L);

                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> {
                    Cube.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Cube.getLocation(), 0,0,0,0,1);
                    Cube.remove();
                },80);



            },delay);
            delay++;
        }
    }

    /**
     * entity must be a LivingEntity, because it is cast for spawnTentacle. Waves run at ticks 0,
     * 40, up to 400, and each one spawns a tentacle at the current spot of every player within
     * globalScanRange.
     */
    public static void Ability(Entity entity) {

        int delay = 0;

        for(int i = 0; i < 11; i++){
            final int executionIndex = i;
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                // A dead entity skips the whole wave, including the removal on the last wave.
                if(entity.isDead()){
                    return;
                }

                List<Entity> nearbyEntities = entity.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange);
                for (Entity entities : nearbyEntities) {
                    if (entities instanceof Player) {
                        Player targetPlayer = (Player) entities;
                        spawnTentacle((LivingEntity) entity,targetPlayer.getLocation());
                    }
                }

            // With TotalTentacleExecution at 10, this matches the last wave, at tick 400.
            if(executionIndex == TotalTentacleExecution){
                    SlayerAbilityContainer.performingSlayerAbility.remove(entity);
            }

        },delay);

            delay+= 40;

        }


    }



}
