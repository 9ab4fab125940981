/*
 * Spawns a mounted attack at the given entity: an invulnerable elder guardian carrying an
 * invulnerable, red-armoured zombie with a trident. A 30-tick loop runs fifteen cycles. Each cycle
 * lifts the guardian, and 15 ticks later drops five bomb armor stands under it and flings it
 * toward a random point near the entity. A second, per-tick loop hurts in-fight players close to
 * the guardian, using a cooldown list created per cast, and draws spit particles beneath it. When
 * the cycles end, the entity is taken out of performingSlayerAbility and both mobs are removed,
 * which also ends the per-tick loop.
 */
package us.zenravio.kingslayer.SlayerAbilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.ElderGuardian;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;

public class Thestu {

    /**
     * In ticks; 450 matches the fifteen 30-tick cycles of spawnThestu, whose cleanup branch runs
     * at tick 450.
     */
    public static int ThestuDuration = 450;
    /**
     * Picks x and z uniformly within radius blocks on each axis, so the area is a square rather
     * than a circle, but takes Y from the entity itself. For radius 20 and a draw of 0.75, the x
     * offset is (0.75*2-1)*20 = +10.
     */
    private static Location getRandomLocation(LivingEntity entity, Location currentLocation, int radius) {
        World world = currentLocation.getWorld();
        double x = currentLocation.getX() + ((KingSlayer.random.nextDouble() * 2) - 1) * radius;
        double z = currentLocation.getZ() + ((KingSlayer.random.nextDouble() * 2) - 1) * radius;
        return new Location(world, x, entity.getLocation().getY(), z);
    }
    /**
     * Pushes the entity once toward the target; the timer below only traces its flight with hearts
     * and never steers it again.
     */
    private static void launchEntityToLocation(Entity entity, Location targetLocation, double velocity) {
        if (entity == null || targetLocation == null) {
            return;
        }

        Location entityLocation = entity.getLocation();

        Vector direction = targetLocation.toVector().subtract(entityLocation.toVector()).normalize();

        direction.multiply(velocity);

        entity.setVelocity(direction);
        new BukkitRunnable() {
            @Override
            public void run() {
                // The trail ends within 5 blocks of the target, or when the entity has died or
                // been removed, whichever comes first.
                if (entity.getLocation().distance(targetLocation) <= 5 || entity.isDead()) {
                    cancel();
                    return;
                }
                entity.getWorld().spawnParticle( Particle.HEART, entity.getLocation(), 0, 0, 0,0, 1);
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }
    /**
     * Each of the five bombs gets its own 5-tick loop that detonates it after it reaches ground or
     * after a time limit.
     */
    private static void dropBombs(Location guardianLocation, LivingEntity Slayer) {
        Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_BLAST_FAR, 1f, KingSlayer.random.nextFloat());
        for (int i = 0; i < 5; i++) {
            ArmorStand Bomb = new ArmorStandBuilder().setLocation(MeteorShower.getRandomParticleLocation(guardianLocation,2,1)).setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmI2YTk3YmEyNzkzZmUxZmM4M2ZkMjYxZTZkZThhYzMyOTlmOWY2NDZmMzIyYmI4ZDQwNTU0YmFhZWNmZiJ9fX0=")).setVisible(false).setGravity(true).enableSpin(true).build(guardianLocation.getWorld());

            new BukkitRunnable() {
                int Timer = 0;
                boolean landed = false;
                int backUpTimer = 0;
                @Override
                public void run() {
                    // A bomb that sets landed on one run explodes on the next run, 5 ticks later,
                    // and backUpTimer caps an airborne bomb at 20 runs (100 ticks). The blast
                    // reaches 2.5 blocks each way, hurts only players in the fight, and uses the
                    // vanilla damage call with the slayer as source rather than Damage.damage.
                    if (landed || Timer >= 6 || backUpTimer >= 20) {
                        for (Entity entity : Bomb.getNearbyEntities(2.5, 2.5, 2.5)) {
                            if (entity instanceof Player player) {
                                if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player)) {
                                    player.damage(KingSlayer.ThestuDamage, Slayer);
                                }
                            }
                        }
                        Bomb.getWorld().spawnParticle( Particle.EXPLOSION_LARGE, Bomb.getLocation(), 0, 0, 0,0, 1);
                        Bomb.getWorld().playSound(Bomb.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5f, KingSlayer.random.nextFloat());
                        Bomb.remove();
                        cancel();
                        return;
                    }

                    // A non-air block one below the stand counts as ground: gravity is switched
                    // off so the stand holds still, and it is sunk 1.5 blocks before the blast.
                    if (!Bomb.getLocation().subtract(0,1,0).getBlock().getType().isAir()) {
                        Bomb.setGravity(false);
                        Bomb.teleport(Bomb.getLocation().subtract(0,1.5,0));
                        Timer++;
                        landed = true;
                    }

                    backUpTimer++;

                }
            }.runTaskTimer(KingSlayer.plugin, 0, 5);
        }
    }
    private static void spawnThestu(LivingEntity Slayer) {
        ItemStack customSkull = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzYyYzRkZTM3NDk0YWQyMjFlYjQ1YjFiOWZiNGNiOWE3NTI4NzI4NTY0ZmIzMzdhNWZkY2ZlNTcxODMxMzRiZSJ9fX0=");
        ItemStack chestPlate = new ItemBuilder(Material.LEATHER_CHESTPLATE).setColor(Color.RED).setUnbreakable(true).build();
        ItemStack leggings = new ItemBuilder(Material.LEATHER_LEGGINGS).setColor(Color.RED).setUnbreakable(true).build();
        ItemStack boots = new ItemBuilder(Material.LEATHER_BOOTS).setColor(Color.RED).setUnbreakable(true).build();
        Zombie rider = Slayer.getWorld().spawn(Slayer.getLocation(), Zombie.class);
        rider.getEquipment().setHelmet(customSkull);
        rider.getEquipment().setChestplate(chestPlate);
        rider.getEquipment().setLeggings(leggings);
        rider.getEquipment().setBoots(boots);
        rider.getEquipment().setItemInMainHand(new ItemStack(Material.TRIDENT));
        ElderGuardian guardian = Slayer.getWorld().spawn(Slayer.getLocation(), ElderGuardian.class);
        guardian.addPassenger(rider);
        guardian.setInvulnerable(true);
        rider.setInvulnerable(true);
        KingSlayer.KingEntities.add(rider);
        KingSlayer.KingEntities.add(guardian);
        TentacleHorror.doNotTouchEntities.add(rider);
        TentacleHorror.doNotTouchEntities.add(guardian);
        // Local to this cast, so two guardians keep separate cooldowns. A player hit by the
        // contact loop is listed for 20 ticks and skipped meanwhile; bomb damage ignores this
        // list.
        final List<Player> thisDamageCooldown = new ArrayList<>();
        new BukkitRunnable() {
            int Timer = 0;
            @Override
            public void run() {
                // Timer counts finished cycles, so cycles run at ticks 0, 30, ..., 420 and this
                // branch fires on the sixteenth run at tick 450, after the last delayed drop at
                // tick 435.
                if (Timer >= 15){
                    SlayerAbilityContainer.performingSlayerAbility.remove(Slayer);
                    rider.remove();
                    guardian.remove();
                    cancel();
                    return;
                }
                // Replaces only the vertical speed, keeping any sideways motion left by the last
                // launch.
                guardian.setVelocity(guardian.getVelocity().setY(1));
                guardian.getWorld().playSound(guardian.getLocation(), Sound.ENTITY_WITHER_SHOOT, 0.5f, KingSlayer.random.nextFloat());
                guardian.getWorld().playSound(guardian.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 0.5f, 2);
                // Fires halfway through the cycle; the guardian's position is read then, so bombs
                // fall from wherever the lift has carried it.
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    dropBombs(guardian.getLocation(), Slayer);
                    guardian.getWorld().playSound(guardian.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 0.5f, KingSlayer.random.nextFloat());
                    // Target lies within 20 blocks of the entity's current position, at its
                    // height, with push strength 2.
                    launchEntityToLocation(guardian, getRandomLocation(Slayer, Slayer.getLocation(), 20), 2);
                }, 15);
                Timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 30);
        new BukkitRunnable() {
            @Override
            public void run() {
                if (guardian.isDead()){
                    cancel();
                    return;
                }
                for (Entity entity : guardian.getNearbyEntities(5,5,5)) {
                    if (entity instanceof Player player) {
                        if ( us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player) && !thisDamageCooldown.contains(player)) {
                            Damage.damage(player, Slayer, KingSlayer.ThestuDamage);
                            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_HORSE_DEATH, 1f, 1.3f + KingSlayer.random.nextFloat());
                            // Keeps horizontal motion and gives a small upward kick of 0.4.
                            player.setVelocity(player.getVelocity().setY(0.4));
                            thisDamageCooldown.add(player);
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> thisDamageCooldown.remove(player), 20);
                        }
                    }
                }
                // Ten particles and ten quiet arrow sounds each tick, scattered around a point 5
                // blocks below the guardian.
                for (int i = 0; i < 10; i++) {
                    Slayer.getWorld().spawnParticle( Particle.SPIT, MeteorShower.getRandomLocation(guardian.getLocation().subtract(0,5,0),2,1), 0, 0, 0,0, 1);
                    Slayer.getWorld().playSound(guardian.getLocation(), Sound.ENTITY_ARROW_SHOOT, 0.05f, KingSlayer.random.nextFloat() + 1.75f);
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }
    /**
     * Only starts spawnThestu; the entity leaves performingSlayerAbility through that method's
     * cleanup branch.
     */
    public static void Ability(LivingEntity entity) {
        spawnThestu(entity);

    }
}
