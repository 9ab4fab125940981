/*
 * Lifts every fight player within the global scan range with levitation and then slams them down,
 * dealing damage twice on the way. Each player gets a 10-tick timer that plays anvil sounds of
 * falling pitch, deals damage at ticks 20 and 40, and at tick 60, when the 60-tick levitation
 * ends, forces a downward velocity. The passive flag and invulnerability are cleared at 80 ticks.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Main.KingSlayer;

public class NoGravity {

    private static void scanForPlayer(LivingEntity Slayer) {
        for (Entity e : Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
            if (e instanceof Player p) {
                if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 60, 2, false, false, false));
                    new BukkitRunnable() {
                        int i = 0;
                        float pitch = 2.0F;
                        int damageTimer = 0;
                        @Override
                        public void run() {
                            if (i == 6) {
                                p.setVelocity(p.getVelocity().setY(-3));
                                p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                                cancel();
                                return;
                            }
                            p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.5F, pitch);
                            // damageTimer reaches 2 only on runs 2 and 4, because it is reset to 0
                            // and then raised to 1 in the same run.
                            if (damageTimer == 2) {
                                p.damage(KingSlayer.noGravityDamage, Slayer);
                                damageTimer = 0;
                            }
                            // Pitch goes 2.0, 1.7, 1.4, 1.1, 0.8 and 0.5 over the six sound runs.
                            pitch -= 0.3F;
                            i++;
                            damageTimer++;
                        }
                    }.runTaskTimer(KingSlayer.plugin, 0, 10L);
                }
            }
        }
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            PassivesContainer.performingPassive.remove(Slayer);
            Slayer.setInvulnerable(false);
        },80L);
    }

    public static void Play(LivingEntity Slayer) {
        scanForPlayer(Slayer);
    }
}
