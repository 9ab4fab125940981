/*
 * Runs the Thunderstorm passive as a single per-tick task: the slayer rises for ten ticks, then
 * each fighting player in range is struck ten times. After that the passive flag is cleared and
 * the slayer is made vulnerable again. The finished field, set by a separate delayed task, is what
 * ends the loop.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;

public class Thunderstorm {
    private static void goUpAndCastThunder(LivingEntity Slayer){
        new BukkitRunnable() {
            int executions = 0;
            boolean finished = false;
            @Override
            public void run() {
                if(finished){
                    PassivesContainer.performingPassive.remove(Slayer);
                    Slayer.setInvulnerable(false);
                    cancel();
                    return;
                }

                // At tick 10, players get start delays 0, 1, 2 and so on, each taking ten damaging
                // strikes one tick apart; with two players the hits span about 11 ticks.
                if(executions == 10){
                    int i = 0;
                    for(Entity e : Slayer.getNearbyEntities(KingSlayer.globalScanRange,KingSlayer.globalScanRange,KingSlayer.globalScanRange)){
                        if(e instanceof Player p) {
                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                    for(int u = 0; u < 10; u++){
                                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                            p.getWorld().strikeLightningEffect(p.getLocation());
                                            Damage.damage(p, Slayer, KingSlayer.thunderStormDamage);
                                        }, u);
                                    }
                                }, i);
                                i++;
                            }
                        }
                    }

                    // finished is set i ticks later, where i is the count of targeted players. The
                    // executions++ below moves the counter past 10, so the ticks until then idle.
                    new BukkitRunnable(){
                        @Override
                        public void run() {
                            finished = true;
                        }
                    }.runTaskLater(KingSlayer.plugin, i);

                    executions++;
                    return;
                }
                // Waiting for the strikes to end, the slayer rises no further.
                if(executions > 10){
                    return;
                }

                // Ten rises of 0.3 lift the slayer 3 blocks, with cloud particles spawned about 4
                // blocks below it.
                Slayer.teleport(Slayer.getLocation().add(0, 0.3, 0));

                for(int i = 0; i < 20; i++){
                    Slayer.getWorld().spawnParticle(Particle.CLOUD, MeteorShower.getRandomLocation(Slayer.getLocation().subtract(0,4,0),2,1), 0,0,0,0,1);
                }
                executions++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    public static void play(LivingEntity entity){
        goUpAndCastThunder(entity);
    }
}
