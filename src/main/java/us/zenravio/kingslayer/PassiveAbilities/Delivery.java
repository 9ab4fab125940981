/*
 * Drops a timed barrage of falling TNT blocks around a living entity, each carried down by five
 * balloon heads that burst and damage nearby fighting players once the block is gone. Play hands
 * off to spawnConstruction, which schedules the drops. Each drop calls spawnBalloon, which builds
 * an invisible bat, a helmet stand and a leash anchor, then starts a per-tick task that follows
 * the block. thisCooldown is shared by every balloon task. The last scheduled step removes the
 * entity from performingPassive and lifts its invulnerability.
 */
package us.zenravio.kingslayer.PassiveAbilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

public class Delivery {
    /**
     * Players hit by a burst in the last 10 ticks; static, so the five balloons of one block and
     * every other drop share it.
     */
    private static final List<Player> thisCooldown = new ArrayList<>();

    /**
     * Maps an index to one of six fixed skull heads; any index outside 0 to 5 fails every check
     * and returns null. spawnBalloon passes its loop counter 0 to 4, so each drop shows five
     * different heads.
     */
    private static ItemStack randomBallon(int Index) {
        ItemStack item = null;
        if (Index == 0) {
            item = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTJkZDExZGEwNDI1MmY3NmI2OTM0YmMyNjYxMmY1NGYyNjRmMzBlZWQ3NGRmODk5NDEyMDllMTkxYmViYzBhMiJ9fX0=");
        }
        if (Index == 1) {
            item = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzYzODdmYzI0Njg5M2Q5MmE2ZGQ5ZWExYjUyZGNkNTgxZTk5MWVlZWUyZTI2M2IyN2ZmZjFiY2YxYjE1NGViNyJ9fX0=");
        }
        if (Index == 2) {
            item = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGY4NTUyMmVlODE1ZDExMDU4N2ZmZmM3NDExM2Y0MTlkOTI5NTk4ZTI0NjNiOGNlOWQzOWNhYTlmYjZmZjVhYiJ9fX0=");
        }
        if (Index == 3) {
            item = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWVmMTYyZGVmODQ1YWEzZGM3ZDQ2Y2QwOGE3YmY5NWJiZGZkMzJkMzgxMjE1YWE0MWJmZmFkNTIyNDI5ODcyOCJ9fX0=");
        }
        if (Index == 4) {
            item = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTI2ZWM3Y2QzYjZhZTI0OTk5NzEzN2MxYjk0ODY3YzY2ZTk3NDk5ZGEwNzFiZjUwYWRmZDM3MDM0MTMyZmEwMyJ9fX0=");
        }
        if (Index == 5) {
            item = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjA1MmJlMWMwNmE0YTMyNTEyOWQ2ZjQxYmI4NGYwZWExY2E2ZjlmNjllYmRmZmY0MzE2ZTc0MjQ1MWM3OWMyMSJ9fX0=");
        }
        return item;
    }

    /**
     * Picks a point uniformly in a square of side 2 * radius around center, then lifts it y blocks
     * above center. Example: radius 10, y 8 and a center at (0, 64, 0) give x and z each between
     * -10 and 10 and a Y of 72.
     */
    private static Location getRandomLocation(Location center, double radius, int y) {
        double dx = KingSlayer.random.nextDouble() * 2 * radius - radius;
        double dz = KingSlayer.random.nextDouble() * 2 * radius - radius;

        Location randomLoc = center.clone().add(dx, 0, dz);
        // Without a world the Y offset is skipped and the point stays at the center's height.
        if (center.getWorld() != null) randomLoc.setY(center.getY() + y);
        return randomLoc;
    }

    /**
     * Builds five balloons around one falling entity. location is where the bats and stands start,
     * loc only supplies the world, and Slayer is the damage source and the particle world. Each
     * balloon is an invisible, silent, gravity-free bat leashed to an anchor stand, so a leash
     * line runs to a helmeted stand up to 1.5 blocks out and 3 blocks up.
     */
    private static void spawnBalloon(Entity entity, Location location, Location loc, LivingEntity Slayer) {
        for (int i = 0; i < 5; i++) {
            Bat Holder = location.getWorld().spawn(location, Bat.class);
            Holder.setInvisible(true);
            Holder.setInvulnerable(true);
            Holder.setGravity(false);
            Holder.setSilent(true);
            TentacleHorror.doNotTouchEntities.add(Holder);

            ArmorStand stand = new ArmorStandBuilder()
                    .setVisible(false)
                    .setGravity(false)
                    .setMarker(false)
                    .setHelmet(randomBallon(i))
                    .setLocation(getRandomLocation(location, 1.5, 3))
                    .build(loc.getWorld());

            // The bat is leashed to this second stand, and the per-tick task keeps it 0.4 above
            // the helmet stand as that stand sinks.
            ArmorStand LeashAnchor = new ArmorStandBuilder()
                    .setVisible(false)
                    .setGravity(false)
                    .setLocation(stand.getLocation().add(0, 0.4, 0))
                    .build(stand.getWorld());

            Holder.setLeashHolder(LeashAnchor);
            // With AI off, the bat moves only through the teleports in the task below.
            Holder.setAI(false);
            KingSlayer.KingEntities.add(Holder);

            Holder.getWorld().playSound(Holder.getLocation(), Sound.ITEM_FIRECHARGE_USE, 0.3f, KingSlayer.random.nextFloat() + 1.5f);

            for (int particle = 0; particle < 20; particle++) {
                // Both particle kinds are scattered in a 2-block square one block below the bat (2
                // down, then 1 up); a count of 0 makes Bukkit spawn a single particle that uses
                // the zero offsets as its direction.
                Slayer.getWorld().spawnParticle(Particle.HEART, getRandomLocation(Holder.getLocation().subtract(0, 2, 0), 2, 1), 0, 0, 0, 0, 1);
                Slayer.getWorld().spawnParticle(Particle.FLAME, getRandomLocation(Holder.getLocation().subtract(0, 2, 0), 2, 1), 0, 0, 0, 0, 1);
            }

            // Runs every tick until the carried entity dies, so the balloon tracks it all the way
            // down.
            new BukkitRunnable() {
                public void run() {
                    if (entity.isDead()) {
                        for (Entity nearby : Holder.getNearbyEntities(4, 4, 4)) {
                            if (nearby instanceof Player player) {
                                // All five balloons of one block burst in the same tick, so the
                                // first adds the player to thisCooldown and the other four skip
                                // them; the entry is dropped 10 ticks later.
                                if (us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player) && !thisCooldown.contains(player)) {
                                    Damage.damage(player, Slayer, KingSlayer.deliveryDamage);
                                    thisCooldown.add(player);
                                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> thisCooldown.remove(player), 10);
                                }
                            }
                        }
                        Holder.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, Holder.getLocation(), 0, 0, 0, 0, 1);
                        Holder.getWorld().playSound(Holder.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.2f, KingSlayer.random.nextFloat());
                        Holder.remove();
                        stand.remove();
                        LeashAnchor.remove();
                        cancel();
                        return;
                    }

                    // The bat jumps to the block each tick while the helmet stand sinks 0.3 per
                    // tick on its own; the anchor moves after the stand so it stays 0.4 above it.
                    Holder.teleport(entity.getLocation());
                    stand.teleport(stand.getLocation().subtract(0, 0.3, 0));
                    LeashAnchor.teleport(stand.getLocation().add(0, 0.4, 0));
                }
            }.runTaskTimer(KingSlayer.plugin, 0, 1);
        }
    }

    /**
     * Schedules dropCount falling TNT blocks 5 ticks apart, each 8 blocks above a random point
     * within 10 blocks of where Slayer stands when that drop fires; with 15 drops the delays are
     * 0, 5, ..., 70.
     */
    private static void spawnConstruction(LivingEntity Slayer) {
        int dropCount = 15;
        int delay = 0;

        for (int i = 0; i < dropCount; i++) {
            new BukkitRunnable() {
                public void run() {
                    Location spawnLocation = getRandomLocation(Slayer.getLocation(), 10, 8);

                    FallingBlock block = Slayer.getWorld().spawnFallingBlock(spawnLocation, Material.TNT.createBlockData());
                    block.setInvulnerable(true);
                    // No item drop and no entity damage, so the block only carries the balloons;
                    // damage comes from their bursts.
                    block.setDropItem(false);
                    block.setHurtEntities(false);
                    KingSlayer.KingEntities.add(block);

                    spawnBalloon(block, block.getLocation(), spawnLocation, Slayer);
                }
            }.runTaskLater(KingSlayer.plugin, delay);

            // After the loop delay is 75, the tick at which the final task below runs.
            delay += 5;
        }
        // Ends the passive 5 ticks after the last drop spawns, not when the blocks land.
        new BukkitRunnable() {
            @Override
            public void run() {
                PassivesContainer.performingPassive.remove(Slayer);
                Slayer.setInvulnerable(false);
            }
        }.runTaskLater(KingSlayer.plugin, delay);
    }

    public static void Play(LivingEntity entity) {
        spawnConstruction(entity);
    }
}
