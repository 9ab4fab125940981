/*
 * Lifts an invulnerable magma cube out of the slayer and turns it into a spinning turret that
 * sprays fireballs and wither skulls. SpawnClone raises the cube for 40 ticks, then hands it to
 * spawnMixStorm. spawnMixStorm pins the cube in place and fires every tick for HellstormDuration
 * ticks, then takes the slayer out of performingSlayerAbility. The SpawnClone task keeps polling
 * that set and removes the cube once the slayer is gone from it.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.WitherSkull;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Main.KingSlayer;

public class Hellstorm {
    /**
     * Number of firing ticks; after the last one spawnMixStorm ends the ability.
     */
    public static int HellstormDuration = 300;

    private static void spawnMixStorm(LivingEntity Slayer, LivingEntity Clone) {

        // The location captured here keeps the clone at one spot; only its yaw and pitch change
        // below.
        Location StuckLoc = Clone.getLocation();

        Clone.setCollidable(false);
        Clone.setAI(false);
        TentacleHorror.doNotTouchEntities.add(Clone);

        new BukkitRunnable() {

            int executions = 0;
            float yaw = 0;
            float pitch = 50;

            @Override
            public void run() {
                if(executions >= HellstormDuration) {
                    SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                    cancel();
                    return;
                }

                yaw += 20f;

                if(yaw >= 360f) {
                    yaw = 0;
                }

                // Pitch is raised before use, so it cycles from 51 to 90 degrees and always aims
                // downward, while yaw advances 20 degrees a tick and wraps after 18 ticks.
                if(pitch >= 90f) {
                    pitch = 50f;
                }


                pitch += 1f;

                StuckLoc.setYaw(yaw);
                StuckLoc.setPitch(pitch);


                // Clone.getLocation carries the rotation set by the previous tick's teleport, so
                // shots follow last tick's aim; they start 3 blocks above the clone and 2 blocks
                // along that direction.
                Location location = Clone.getLocation().add(0, 3, 0);
                Vector vector = location.getDirection().multiply(2);

                location.add(vector);


                // Schedules three volleys 0, 1 and 2 ticks later, all from this tick's location
                // and vector, so each firing tick launches three fireballs and three skulls.
                for(int delay = 0; delay < 3; delay++) {
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        Fireball fireball = Clone.getWorld().spawn(location, Fireball.class);
                        fireball.setInvulnerable(true);
                        fireball.setBounce(false);
                        fireball.setIsIncendiary(true);
                        fireball.setVelocity(vector.multiply(1));
                        KingSlayer.KingEntities.add(fireball);

                        WitherSkull skull = Clone.getWorld().spawn(location, WitherSkull.class);
                        skull.setInvulnerable(true);
                        skull.setIsIncendiary(true);
                        skull.setVelocity(vector);
                        KingSlayer.KingEntities.add(skull);
                    }, delay);
                }

                Clone.getWorld().playSound(Clone.getLocation(), Sound.ENTITY_WITHER_SHOOT, 0.5f, KingSlayer.random.nextFloat() + 1.5f);

                Clone.teleport(StuckLoc);
                executions++;

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);



    }

    public static void SpawnClone(LivingEntity Slayer) {
       MagmaCube Clone = Slayer.getWorld().spawn(Slayer.getLocation(), MagmaCube.class);
       Clone.setInvulnerable(true);
       Clone.setGravity(false);
       Clone.setAI(false);
       KingSlayer.KingEntities.add(Clone);
       TentacleHorror.doNotTouchEntities.add(Clone);

        new BukkitRunnable() {

            int executions = 0;
            float soundPitch = 2f;

            @Override
            public void run() {
                // Once the storm has started, the task only waits here; it removes the clone after
                // the slayer leaves performingSlayerAbility, which spawnMixStorm does after its
                // last tick.
                if(executions == 40 + 1) {
                    if(!SlayerAbilityContainer.performingSlayerAbility.contains(Slayer)) {
                        Clone.remove();
                        cancel();
                    }

                    return;
                }

                // 40 ticks of rising at 0.2 blocks lift the clone 8 blocks while the pling pitch
                // falls from 2.0 to 1.6.
                if(executions == 40) {
                    spawnMixStorm(Slayer, Clone);
                    executions++;
                    return;
                }


                Clone.teleport(Clone.getLocation().add(0, 0.2, 0));
                Clone.getWorld().playSound(Clone.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.4f, soundPitch);
                Clone.getWorld().spawnParticle(Particle.SQUID_INK, Clone.getLocation().add(0, 1, 0), 0, 0, 0, 0, 1);
                soundPitch += -0.01f;
                executions++;

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    public static void Ability(LivingEntity entity) {
        SpawnClone(entity);
    }

}
