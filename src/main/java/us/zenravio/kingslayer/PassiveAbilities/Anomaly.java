/*
 * Builds the Anomaly passive, a floating invisible giant that shoots creepers at players. play
 * spawns the giant 8 blocks below the slayer, and a per-tick task lifts it, draws flames and, from
 * its 50th tick, fires a creeper every 20 ticks at each in-fight, non-NPC player in scan range.
 * Each creeper runs its own per-tick task, which slides it in a straight line to where its target
 * stood at launch and damages that player if they are close when it arrives. Both entities go into
 * KingSlayer.KingEntities and TentacleHorror.doNotTouchEntities. When the giant is gone, its task
 * removes the slayer from PassivesContainer.performingPassive.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

public class Anomaly {

    /**
     * The path starts 10 blocks above fromHere and uses 10 points per block. For example, a
     * distance of 20 gives Points = 200, which means 201 positions at 4 per tick, or about 51
     * ticks in flight. toHere is fixed at launch, so the creeper flies to where the player was,
     * not where they are now.
     */
    private static void launchCreeper(Location fromHere, Location toHere, Player playerToTarget, LivingEntity Slayer){
    Location fromThere = fromHere.clone().add(0,10,0);
    int Points = (int) (fromThere.distance(toHere) * 10);

        // AI is turned off so that only the teleports below move the creeper.
        Creeper creeper = fromHere.getWorld().spawn(fromHere.clone().add(0,8,0), Creeper.class);
        creeper.setPowered(true);
        creeper.setAI(false);
        creeper.setInvisible(false);
        KingSlayer.KingEntities.add(creeper);
        TentacleHorror.doNotTouchEntities.add(creeper);



                new BukkitRunnable() {
                    int currentPoint = 0;
                    float pitch = 0.1f;
                    final int speed = 4;

                    @Override
                    public void run() {
                        if (creeper.isDead()) {
                            cancel();
                            return;
                        }
                        // Arrival means being within 0.6 blocks of the target in the same world.
                        // The creeper is removed on arrival whether or not the target is near.
                        if (creeper.getWorld().equals(toHere.getWorld()) && creeper.getLocation().distance(toHere) <= 0.6) {
                            List<Entity> nearbyEntities = creeper.getNearbyEntities(4, 4, 4); // Adjust search radius

                            for (Entity entity : nearbyEntities) {
                                // Only the targeted player can be hit, and only if they are inside
                                // the 4-block box around the creeper. Other players nearby take no
                                // damage.
                                if (entity instanceof Player p && p.equals(playerToTarget)) {
                                    p.playSound(p.getLocation(), Sound.ENTITY_GHAST_AMBIENT, 1f, 2f);
                                    p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);
                                    p.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, p.getLocation().clone().add(0, 1, 0), 0, 0, 0, 0, 1);
                                    p.damage(KingSlayer.AnomalyDamage, Slayer);
                                    break;
                                }
                            }
                            creeper.remove();
                            cancel();
                            return;
                        }

                        // Up to 4 path points are used per tick, which is 0.4 blocks per tick. The
                        // splash pitch rises by 0.04 at each point.
                        for (int i = 0; i < speed; i++) {
                            // The last point (t = 1) is toHere itself, so the arrival check above
                            // succeeds on the next tick.
                            if (currentPoint > Points) {
                                return;
                            }

                            // t runs from 0 to 1 as currentPoint goes from 0 to Points,
                            // interpolating linearly between fromThere and toHere.
                            double t = (double) currentPoint / Points;
                            double x = fromThere.getX() + t * (toHere.getX() - fromThere.getX());
                            double y = fromThere.getY() + t * (toHere.getY() - fromThere.getY());
                            double z = fromThere.getZ() + t * (toHere.getZ() - fromThere.getZ());

                            Location newLocation = new Location(fromThere.getWorld(), x, y, z);

                            creeper.teleport(newLocation);
                            creeper.getWorld().spawnParticle(Particle.WATER_SPLASH, creeper.getLocation().add(0, 1.9, 0), 0, 0, 0, 0, 1);
                            creeper.getWorld().playSound(creeper.getLocation(), Sound.ENTITY_DOLPHIN_SPLASH, 0.1f, pitch);
                            pitch += 0.04f;
                            currentPoint++;
                        }

                    }

                }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    private static void spawnOrb(Location location, LivingEntity Slayer){
        Giant giant = location.getWorld().spawn(location.clone().subtract(0,8,0), Giant.class);
        giant.getEquipment().setItemInMainHand(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2RkYWYyZTk0NDUzZjUzMDg2MWUwNWEwMGQ0MzRhZTRjMDFhYWZkMDQ5OWZmMmMyNGNiZTFiZjM0OTlmMmU0MCJ9fX0="));
        giant.setAI(false);
        giant.setInvisible(true);
        giant.setGravity(false);
        // The shooting point is worked out once from the giant's spawn spot and facing: 5 blocks
        // ahead horizontally and 3.2 blocks sideways. It does not follow the giant as it rises.
        Location whereToShootFrom = giant.getLocation().clone().add(giant.getLocation().getDirection().setY(0).multiply(5)).add(giant.getLocation().getDirection().setY(0).rotateAroundY(Math.toRadians(-90)).multiply(3.2));
        TentacleHorror.doNotTouchEntities.add(giant);
        KingSlayer.KingEntities.add(giant);



        new BukkitRunnable() {
            int upTimer = 0;
            int shootTimer = 0;
            @Override
            public void run() {
                // Ends the task and frees the slayer's passive flag once the giant is dead or
                // removed, including the tick after the removal at upTimer 150.
                if (giant.isDead()){
                    PassivesContainer.performingPassive.remove(Slayer);
                    cancel();;
                    return;
                }
                // Removal happens at the 150-tick mark, but the rest of this run still executes.
                // Because 150 is a firing tick, one last volley is launched.
                if (upTimer >= 150) {
                    giant.remove();
                };
                // shootTimer starts counting at upTimer 30 and first reaches 20 at upTimer 50.
                // After that it is reset to 0 and then incremented to 1, so it fires again at 70,
                // 90 and so on.
                if (upTimer >= 30) {
                    if (shootTimer == (20 )) {
                        List<Entity> nearbyEntities = Slayer.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange); // Adjust search radius

                        for (Entity entity : nearbyEntities) {
                            // Targets are found around the slayer, not around the giant. Each
                            // matching player gets their own creeper.
                            if (entity instanceof Player playerToTarget && !us.zenravio.kingslayer.Spawn.Slayer.isANPC.contains(playerToTarget) && us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(playerToTarget)) {
                                launchCreeper(whereToShootFrom, playerToTarget.getLocation().clone().add(0,1,0), playerToTarget,Slayer);
                            }
                        }
                    }
                    if (shootTimer == 20) {shootTimer = 0;}
                    shootTimer++;
                };
                // For upTimer 0 through 30 the giant rises 0.1 per tick, 3.1 blocks in total.
                if (upTimer <= 30) {
                    giant.teleport(giant.getLocation().add(0, 0.1, 0));
                    giant.getWorld().playSound(giant.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_AMBIENT, 0.1f, KingSlayer.random.nextFloat() + 1.3f);
                };
                for (int i = 0; i < 20; i++) {
                    // The flame column is centred 4.7 blocks ahead and 2.7 blocks to the side, and
                    // each flame is spread ±3 blocks horizontally and 0 to 12 blocks upward.
                    Location partLoc = giant.getLocation().clone().add(giant.getLocation().getDirection().setY(0).multiply(4.7)).add(giant.getLocation().getDirection().setY(0).rotateAroundY(Math.toRadians(-90)).multiply(2.7));
                    partLoc.getWorld().spawnParticle(Particle.FLAME, partLoc.clone().add(KingSlayer.random.nextDouble(-3, 3), KingSlayer.random.nextDouble(0, 12), KingSlayer.random.nextDouble(-3, 3)), 0, 0, 0, 0, 1);
                };
                upTimer++;
                // The armour slots are cleared every tick, leaving only the skull held in the main
                // hand.
                giant.getEquipment().setHelmet(new ItemStack(Material.AIR));
                giant.getEquipment().setChestplate(new ItemStack(Material.AIR));
                giant.getEquipment().setLeggings(new ItemStack(Material.AIR));
                giant.getEquipment().setBoots(new ItemStack(Material.AIR));


            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    public static void play(LivingEntity Slayer){
        spawnOrb(Slayer.getLocation(), Slayer);
    }
}
