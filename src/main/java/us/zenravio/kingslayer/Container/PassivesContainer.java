/*
 * Runs a slayer's passive abilities on a timer. apply starts a repeating task for the slot: first
 * after 60 ticks, then every "passiveAbilityIntervals" seconds. Each run skips the entity while it
 * is busy with a passive, a slayer ability or its death animation. Otherwise it collects every
 * "passiveAbility§" entry under the slot, picks one at random and pushes the entity downward. If a
 * fighting player is in range, it announces the pick 2 ticks later and starts it 25 ticks after
 * that. performingPassive is the shared busy list: each start adds the entity to it, and only
 * Chaos has its removal scheduled here.
 */
package us.zenravio.kingslayer.Container;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Inventorys.SlayerPassiveAbilityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.PassiveAbilities.Anomaly;
import us.zenravio.kingslayer.PassiveAbilities.Chaos;
import us.zenravio.kingslayer.PassiveAbilities.Delivery;
import us.zenravio.kingslayer.PassiveAbilities.EternalWave;
import us.zenravio.kingslayer.PassiveAbilities.ExplodingCheese;
import us.zenravio.kingslayer.PassiveAbilities.Fireballs;
import us.zenravio.kingslayer.PassiveAbilities.GroundSlam;
import us.zenravio.kingslayer.PassiveAbilities.HealingBucket;
import us.zenravio.kingslayer.PassiveAbilities.Hedgehog;
import us.zenravio.kingslayer.PassiveAbilities.HogRider;
import us.zenravio.kingslayer.PassiveAbilities.HotChamber;
import us.zenravio.kingslayer.PassiveAbilities.HotChickens;
import us.zenravio.kingslayer.PassiveAbilities.Hydroshock;
import us.zenravio.kingslayer.PassiveAbilities.NoGravity;
import us.zenravio.kingslayer.PassiveAbilities.Overkill;
import us.zenravio.kingslayer.PassiveAbilities.Payload;
import us.zenravio.kingslayer.PassiveAbilities.StickyBombs;
import us.zenravio.kingslayer.PassiveAbilities.Stormrider;
import us.zenravio.kingslayer.PassiveAbilities.Thunderstorm;

public class PassivesContainer {

    /**
     * Entities currently running a passive. Entries are added just before an ability's play call.
     * This class removes only Chaos entries, via removePassiveList.
     */
    public static List<LivingEntity> performingPassive = new ArrayList<>();

    /**
     * Drops the entity from performingPassive after delay ticks, so the next timer run can start a
     * new passive for it.
     */
    private static void removePassiveList(LivingEntity Slayer, int delay) {
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            performingPassive.remove(Slayer);
        }, delay);
    }

    /**
     * Pitch starts at 0.8 and rises 0.03 per tick, reaching 0.8 + 29 × 0.03 = 1.67 on the last
     * tick. The converted sound plays every tick. The pling and infect sounds join at ticks 10, 20
     * and 29.
     */
    private static void playAnnouncementSound(Location soundLoc) {
        new BukkitRunnable() {
            int ticks = 0;
            float pitch = 0.8F;
            public void run() {
                // Ticks 0..29 play sound, so the task cancels on its 31st run.
                if (ticks >= 30) {
                    cancel();
                    return;
                }
                if (ticks == 10 || ticks == 20 || ticks == 29) {
                    soundLoc.getWorld().playSound(soundLoc, Sound.BLOCK_NOTE_BLOCK_PLING, 0.5F, pitch);
                    soundLoc.getWorld().playSound(soundLoc, Sound.ENTITY_ZOMBIE_INFECT, 0.5F, pitch);
                }
                soundLoc.getWorld().playSound(soundLoc, Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 0.5F, pitch);
                pitch += 0.03F;
                ticks++;
            }
        }.runTaskTimer(KingSlayer.plugin,0L,1L);
    }


    /**
     * The entity is cast to LivingEntity inside the task, so callers must pass a living entity.
     */
    public static void apply(Entity Slayer, int Slot) {

        String passiveAbility =
                KingSlayer
                        .config
                        .getString("slayer." + Slot + ".passiveAbility", SlayerPassiveAbilityInventory.FireballsString);

        if (passiveAbility == null) {
            return;
        }

        // The config value is in seconds; multiplying by 20 gives ticks. The default of 3 seconds
        // therefore means 60 ticks between runs.
        int intervalTicks =
                KingSlayer
                        .config
                        .getInt("slayer." + Slot + ".passiveAbilityIntervals", 3) * 20;

        new BukkitRunnable() {


            public void run() {

                // Ends the timer once the entity is dead, so each slot's task lasts only as long
                // as its entity.
                if (Slayer.isDead()) {
                    cancel();
                    return;
                }

                // While the entity is busy, this run is simply skipped; the next chance comes one
                // interval later.
                if (performingPassive.contains((LivingEntity) Slayer) ||
                        SlayerAbilityContainer.performingSlayerAbility.contains(Slayer) ||
                        DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(Slayer))
                    return;

                // The pool is rebuilt from config on every run, so changes to the slot's keys take
                // effect at the next interval.
                List<String> Passives = new ArrayList<>();

                String slayerPath = "slayer." + Slot;
                if (!KingSlayer.config.contains(slayerPath)) return; // Nothing configured for this slot

                // Iterate over keys in the slayer section
                for (String key : KingSlayer.config.getConfigurationSection(slayerPath).getKeys(false)) {
                    // Only keys whose name starts with "passiveAbility§" join the pool. For
                    // example, passiveAbility§1 = Fireballs and passiveAbility§2 = Chaos give a
                    // two-entry pool.
                    if (key.startsWith("passiveAbility§")) {
                        String value = KingSlayer.config.getString("slayer." + Slot + "." + key);
                        Passives.add(value);
                    }
                }

                if (Passives.isEmpty()) return;

                // Each entry has an equal chance, so duplicates weigh a name more: [Chaos, Chaos,
                // Fireballs] picks Chaos two times in three.
                String PassiveNameString = Passives.get(KingSlayer.random.nextInt(Passives.size()));

                // Sets vertical velocity to −3 and keeps the horizontal motion. This happens
                // before the player check, so it occurs even when nobody is near.
                Slayer.setVelocity(Slayer.getVelocity().setY(-3));

                // Only players in Slayer.isInFight within globalScanRange on each axis count. The
                // class name is written in full because the parameter named Slayer hides it.
                boolean hasPlayerNearby = false;
                for (Entity nearby : Slayer.getNearbyEntities(
                        KingSlayer.globalScanRange,
                        KingSlayer.globalScanRange,
                        KingSlayer.globalScanRange))
                    if (nearby instanceof Player player && us.zenravio.kingslayer.Spawn.Slayer.isInFight.contains(player))
                        hasPlayerNearby = true;

                // With no fighting player nearby, nothing is announced or started and the entity
                // is not marked busy, so the next interval tries again.
                if (!hasPlayerNearby) return;


                // The announcement comes 2 ticks after the pick, and the ability starts 25 ticks
                // after that: 27 ticks after the timer run in total.
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                    // Format and PAAStatus are read now, at announcement time. %passive-ability%
                    // is replaced by the picked name.
                    String messageFormat = KingSlayer.config
                            .getString("slayer." + Slot + ".PAAFormat",
                                    "§e§lAbility Incoming: %passive-ability%");
                    boolean PAAstatus = KingSlayer.config
                            .getBoolean("slayer." + Slot + ".PAAStatus", true);
                    String placedString = messageFormat.replace("%passive-ability%", PassiveNameString);

                    // With PAAStatus false there is no sound and no floating name, but the ability
                    // still starts 25 ticks later.
                    if (PAAstatus) {

                        playAnnouncementSound(Slayer.getLocation());
                        // An invisible, gravity-free marker armor stand shows the message as its
                        // visible custom name. It starts 2 blocks above the entity's feet.
                        ArmorStand PAAStand =
                                new ArmorStandBuilder()
                                        .setCustomName(placedString)
                                        .setCustomNameVisible(true)
                                        .setLocation(Slayer.getLocation().clone().add(0, 2, 0))
                                        .setVisible(false)
                                        .setMarker(true)
                                        .setGravity(false)
                                        .build(Slayer.getWorld());
                        // Each tick moves the stand to one block above the entity's head (height +
                        // 1). After 30 ticks, one and a half seconds, the stand is removed and the
                        // task ends.
                        new BukkitRunnable() {
                            int ticks = 0;

                            public void run() {
                                if (ticks >= 30) {
                                    PAAStand.remove();
                                    cancel();
                                    return;
                                }
                                if (PAAStand != null) {
                                    PAAStand.teleport(Slayer.getLocation().add(0, Slayer.getHeight() + 1, 0));
                                }
                                ticks++;
                            }
                        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
                    }

                    // Each branch marks the entity busy before calling play, so the timer skips it
                    // while the ability runs. Names are compared ignoring case; a pool value
                    // matching no branch starts nothing and leaves the entity unmarked.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                        // Fireballs.play receives the entity without a cast; every other ability
                        // receives it as a LivingEntity.
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.FireballsString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Fireballs.play(Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.ThunderstormString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Thunderstorm.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.EternalWaveString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            EternalWave.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.ChaosString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Chaos.play((LivingEntity) Slayer);

                            // Chaos is the only branch that schedules its own release from the
                            // busy list, CHAOS_DURATION ticks after play is called.
                            removePassiveList((LivingEntity) Slayer, Chaos.CHAOS_DURATION);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.GroundSlamString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            GroundSlam.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.HotChamberString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            HotChamber.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.OverkillString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Overkill.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.DeliveryString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Delivery.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.HogRiderString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            HogRider.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.NoGravityString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            NoGravity.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.ExplodingCheeseString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            ExplodingCheese.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.HotChickensString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            HotChickens.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.HealingBucketString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            HealingBucket.Play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.StickyBombsString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            StickyBombs.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.HedgehogString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Hedgehog.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.PayloadString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Payload.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.HydroshockString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Hydroshock.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.StormriderString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Stormrider.play((LivingEntity) Slayer);
                        }
                        if (PassiveNameString.equalsIgnoreCase(SlayerPassiveAbilityInventory.AnomalyString)) {
                            performingPassive.add((LivingEntity) Slayer);
                            Anomaly.play((LivingEntity) Slayer);
                        }

                    }, 25L);


                },2L);
            }
        }.runTaskTimer(KingSlayer.plugin, 60L, intervalTicks);

    }

}
