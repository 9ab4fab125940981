/*
 * Runs the Stormrider passive: the slayer is made invulnerable, launched upward and mounted on a
 * frozen guardian, while five trident armor stands circle it. Once a second, the main loop in
 * spawnGuardian sends the guardian dashing toward a fighting player through moveFromPosToPos,
 * which slides it in small teleports and damages players near the end point. The
 * isCurrentlyPathing set allows one dash per slayer at a time. PassivesContainer.performingPassive
 * is the flag the circling stands watch, and the main loop clears it to tear everything down.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

public class Stormrider {
    /**
     * Holds slayers whose guardian is mid-dash; moveFromPosToPos ignores new requests for them
     * until the arrival branch removes them, so the once-a-second scan cannot stack dashes.
     */
    private static final Set<LivingEntity> isCurrentlyPathing = new HashSet<>();

    private static void moveFromPosToPos(LivingEntity Slayer, Entity shuttle, Location loc1, Location loc2, int speed) {
        if (Slayer == null || isCurrentlyPathing.contains(Slayer) || shuttle == null) return;

        // One point per tenth of a block, moved speed points per tick; with speed 5 and a 10-block
        // gap, points is 100 and the dash takes about 20 ticks.
        int points = (int) (loc1.distance(loc2) * 10);

        new BukkitRunnable() {
            int currentPoint = 0;
            float pitch = KingSlayer.random.nextFloat(0.5f, 1.5f);

            public void run() {
                // The dash ends on arrival within 0.3 blocks or when either entity has died;
                // fighting players within 3 blocks are knocked up first and damaged 5 ticks later.
                if (shuttle.getLocation().distance(loc2) <= 0.3 || Slayer == null || shuttle == null||
                         Slayer.isDead() || shuttle.isDead()) {

                    shuttle.getWorld().playSound(shuttle.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 0.5f);
                    shuttle.getWorld().playSound(shuttle.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 2.0f, 2.0f);
                    for (Entity e : shuttle.getNearbyEntities(3, 3, 3)) {
                        if (e instanceof Player p) {
                            if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)) {
                                p.setVelocity(p.getVelocity().setY(0.5));
                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                    Damage.damage(p, Slayer, KingSlayer.StormriderDamage);

                                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 2.0f, 2.0f);
                                }, 5);
                            }
                        }
                    }
                    // Clearing the flag here is what lets the next scan start another dash.
                    isCurrentlyPathing.remove(Slayer);
                    cancel();
                    return;
                }

                // The currentPoint <= points bound stops at t = 1, so the last teleport lands
                // exactly on loc2 and the distance check above ends the task on the next tick.
                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double t = (double) currentPoint / points;
                    double x = loc1.getX() + t * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + t * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + t * (loc2.getZ() - loc1.getZ());

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    currentPoint++;
                    // Bukkit will not teleport an entity that carries passengers, so the slayer is
                    // dismounted for each step and remounted one tick later.
                    shuttle.removePassenger(Slayer);
                    shuttle.teleport(location);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        shuttle.addPassenger(Slayer);
                    }, 1L);
                }
                // Pitch starts at a random value from 0.5 to 1.5 and rises 0.05 each tick, so the
                // tone climbs over the dash.
                shuttle.getWorld().playSound(shuttle.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, pitch);
                pitch = pitch + 0.05f;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
        isCurrentlyPathing.add(Slayer);
    }

    private static void spawnGuardian(LivingEntity Slayer){
        TentacleHorror.doNotTouchEntities.add(Slayer);
        Slayer.setInvulnerable(true);
        Slayer.setVelocity(Slayer.getVelocity().setY(1));
        Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST, 1, 2);

        Set<Entity> guardianList = new HashSet<>();
        // The guardian appears 10 ticks after the launch, at wherever the slayer is then. AI,
        // gravity and damage are off, so it moves only through the teleports in moveFromPosToPos.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            Guardian guardian = Slayer.getWorld().spawn(Slayer.getLocation(), Guardian.class);
            guardian.setAI(false);
            guardian.setSilent(true);
            guardian.setInvulnerable(true);
            guardian.setGravity(false);
            guardianList.add(guardian);
            KingSlayer.KingEntities.add(guardian);
            TentacleHorror.doNotTouchEntities.add(guardian);
            guardian.addPassenger(Slayer);
            guardian.getWorld().strikeLightningEffect(guardian.getLocation());
        }, 10);

        Set<ArmorStand> stands = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            stands.add(new ArmorStandBuilder().setHelmet(new ItemStack(Material.TRIDENT)).setLocation(Slayer.getLocation()).setVisible(false).setMarker(true).setGravity(false).build(Slayer.getWorld()));
        }

        // Five stands give 72-degree spacing; stand i starts 20*i ticks late at angle 72*i
        // degrees.
        double step = 360.0 / stands.size();

        int i = 0;
        for (ArmorStand stand : stands) {
            int delay = i * 20;
            double startAngle = Math.toRadians(step * i);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                new BukkitRunnable() {
                    double angle = startAngle;

                    @Override
                    public void run() {
                        if (Slayer.isDead() || !PassivesContainer.performingPassive.contains(Slayer)) {
                            stand.remove();
                            cancel();
                            return;
                        }

                        // At 10 degrees per tick a lap takes 36 ticks, 3 blocks out from the
                        // slayer's current position, so the ring follows it.
                        angle += Math.toRadians(10);

                        double offsetX = Math.cos(angle) * 3;
                        double offsetZ = Math.sin(angle) * 3;

                        Location newLocation = Slayer.getLocation().clone().add(offsetX, 0, offsetZ);
                        stand.teleport(newLocation);
                    }
                }.runTaskTimer(KingSlayer.plugin, 0, 1);
            }, delay);
            i++;
        }

        new BukkitRunnable() {
            int timer = 0;
            @Override
            public void run() {
                // In teardown, removing the flag stops the stands and the guardian is removed,
                // while invulnerability and the TentacleHorror exclusion last 20 ticks longer.
                if(Slayer == null || Slayer.isDead()  || timer >= 5){
                    PassivesContainer.performingPassive.remove(Slayer);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        TentacleHorror.doNotTouchEntities.remove(Slayer);
                        Slayer.setInvulnerable(false);
                    }, 20);

                    for(Entity e : guardianList){
                        e.remove();
                    }
                    cancel();
                    return;
                }

                // Each fighting player in range requests a dash, but the isCurrentlyPathing guard
                // lets only the first through while a dash runs.
                for(Entity e : Slayer.getNearbyEntities(KingSlayer.globalScanRange,KingSlayer.globalScanRange,KingSlayer.globalScanRange)){
                    if(e instanceof Player p){
                        if(us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(p)){

                            Guardian spawned = null;
                            for(Entity e1 : guardianList){
                                spawned = (Guardian) e1;
                            }
                            // Until the guardian spawns at tick 10 the set is empty, so this
                            // leaves run() before timer++ and that round is not counted.
                            if (spawned == null) return;

                            moveFromPosToPos(Slayer, spawned, spawned.getLocation(), p.getLocation(), 5);
                        }
                    }
                }
                // After five counted rounds, the next run tears down.
                timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }

    public static void play(LivingEntity entity){
        spawnGuardian(entity);
    }
}
