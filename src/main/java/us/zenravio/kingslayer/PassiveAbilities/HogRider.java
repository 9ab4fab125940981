/*
 * Sends a saddled pig carrying an armored zombie at each fighting player near the slayer, then
 * blasts the rider into the air. spawnHogRider spawns one invulnerable pair per player in range,
 * registers both in KingSlayer.KingEntities and TentacleHorror.doNotTouchEntities, and runs a
 * 30-tick chase that pushes the pig toward its player. upAnimation then drops the pig, lifts the
 * frozen rider for 20 ticks and explodes it, damaging fighting players within 5 blocks. A separate
 * 60-tick timer clears the passive flag and invulnerability no matter how many riders were sent.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Effects.Explosion;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

public class HogRider {
    /**
     * The rider is dismounted before the pig is removed, and its AI is turned off so that only the
     * teleports move it.
     */
    private static void upAnimation(LivingEntity pig, LivingEntity rider, LivingEntity Slayer) {
        pig.removePassenger(rider);
        pig.remove();
        rider.setAI(false);
        new BukkitRunnable() {
            // Counts down from 20: the rider rises 0.1 block on each of 20 ticks, 2 blocks in all,
            // and explodes on the tick Timer reaches 0.
            int Timer = 20;

            @Override
            public void run() {
                if(Timer == 0) {
                    // Any fighting player within 5 blocks of the rider is hurt, not only the one
                    // it chased; the slayer is the damage source.
                    for(Entity entity : rider.getNearbyEntities(5,5,5)) {
                        if(entity instanceof Player) {
                            Player player = (Player) entity;
                            if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                                player.damage(KingSlayer.hogRiderDamage, Slayer);
                            }
                        }
                    }
                    Explosion.Play(rider.getLocation(), false);
                    rider.remove();
                    cancel();
                    return;
                }

                rider.teleport(rider.getLocation().add(0,0.1,0));
                rider.getWorld().playSound(rider.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.4f, KingSlayer.random.nextFloat());
                rider.getWorld().spawnParticle(Particle.HEART, rider.getLocation(), 0, 0, 0, 0, 1);

                Timer--;
            }
        }.runTaskTimer(KingSlayer.plugin,0,1);

    }

    private static void spawnHogRider(Location location, LivingEntity Slayer) {
        // Scans around the given location, which play takes from the slayer. Each fighting player
        // in range gets its own pig and rider.
        for(Entity entity : location.getWorld().getNearbyEntities(location, KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
            if(entity instanceof Player) {
                Player player = (Player) entity;
                if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                    Pig Saddle = location.getWorld().spawn(location, Pig.class);
                    Saddle.setInvulnerable(true);
                    Saddle.setSaddle(true);
                    KingSlayer.KingEntities.add(Saddle);
                    TentacleHorror.doNotTouchEntities.add(Saddle);

                    Zombie Rider = location.getWorld().spawn(location, Zombie.class);
                    Rider.setInvulnerable(true);
                    Rider.setAdult();
                    Rider.setSilent(true);
                    Rider.getEquipment().setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODY2M2VhZTI4YTZlYTk4ZWEyM2UyNjMwZTU1YjZlOGI0M2QxNWVjNmE0MTA2ODEyMzExNDI1NjdiMDVhZTdkIn19fQ=="));
                    Rider.getEquipment().setChestplate(new ItemBuilder(Material.LEATHER_CHESTPLATE).setColor(Color.ORANGE).build());
                    Rider.getEquipment().setLeggings(new ItemBuilder(Material.LEATHER_LEGGINGS).setColor(Color.TEAL).build());
                    Rider.getEquipment().setBoots(new ItemBuilder(Material.LEATHER_BOOTS).setColor(Color.TEAL).build());
                    Rider.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_AXE));
                    KingSlayer.KingEntities.add(Rider);
                    TentacleHorror.doNotTouchEntities.add(Rider);

                    // The zombie rides the pig, so moving the pig carries it along.
                    Saddle.addPassenger(Rider);

                    new BukkitRunnable() {
                        // The chase runs for 30 ticks (Timer 30 down to 1). On the 31st tick Timer
                        // is 0 and the rider takes off.
                        int Timer = 30;

                        @Override
                        public void run() {
                            if(Timer == 0) {

                                upAnimation(Saddle, Rider, Slayer);

                                cancel();
                                return;
                            }

                            // The target is set both before and after the push each tick, keeping
                            // the zombie on its player.
                            Rider.setTarget(player);

                            Rider.swingMainHand();
                            Rider.swingOffHand();

                            // Adds 3% of the vector from pig to player to the pig's current
                            // velocity each tick. A player 10 blocks away adds 0.3 per tick, so
                            // speed builds up over the chase.
                            Saddle.setVelocity(Saddle.getVelocity().clone().add(player.getLocation().toVector().subtract(Saddle.getLocation().clone().toVector()).multiply(0.03)));

                            Saddle.getWorld().playSound(Saddle.getLocation(), Sound.ENTITY_HORSE_GALLOP,0.3f, KingSlayer.random.nextFloat() + 1.5f);

                            Rider.setTarget(player);

                            Timer--;
                        }
                    }.runTaskTimer(KingSlayer.plugin,0,1);
                }
            }
        }
        // Fixed at 60 ticks, after the roughly 51 ticks that a chase and lift-off take, and
        // independent of how many riders were spawned.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            PassivesContainer.performingPassive.remove(Slayer);
            Slayer.setInvulnerable(false);
        },60);
    }

    public static void play(LivingEntity Slayer) {
        spawnHogRider(Slayer.getLocation(), Slayer);
    }
}
