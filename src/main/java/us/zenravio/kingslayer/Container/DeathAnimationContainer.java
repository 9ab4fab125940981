/*
 * Plays the configured death animation for a slayer in a given slot. Play removes the real entity
 * and reads the slot's "deathAnimation" value. Unless that value is the None option, it marks the
 * entity as in a death animation, flags nearby fighting players as witnesses, and spawns a copy of
 * the same entity type at the same location. DisableIt freezes that copy, makes it invulnerable
 * and schedules its removal after the animation's duration in ticks. The copy is also registered
 * in KingSlayer.KingEntities and TentacleHorror.doNotTouchEntities, then handed to the matching
 * animation class.
 */
package us.zenravio.kingslayer.Container;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import us.zenravio.kingslayer.DeathAnimations.BootDrop;
import us.zenravio.kingslayer.DeathAnimations.BuriedAlive;
import us.zenravio.kingslayer.DeathAnimations.DarkDescent;
import us.zenravio.kingslayer.DeathAnimations.StraightToHell;
import us.zenravio.kingslayer.DeathAnimations.ToTheMoon;
import us.zenravio.kingslayer.DeathAnimations.Wrath;
import us.zenravio.kingslayer.Inventorys.DeathAnimationInventory;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;
import us.zenravio.kingslayer.Spawn.Slayer;

public class DeathAnimationContainer {

    /**
     * Entities whose death animation has started. PassivesContainer skips starting passives for
     * any entity in this list. Nothing in this class removes entries.
     */
    public static List<LivingEntity> isCurrentlyInADeathAnimation = new ArrayList<>();

    /**
     * Freezes the spawned copy in place for the animation: no AI, no damage, no gravity. The
     * scheduled remove fires after ticksDuration ticks; for example, 60 ticks is three seconds at
     * 20 ticks per second.
     */
    private static void DisableIt(LivingEntity Slayer, int ticksDuration) {
        Slayer.setAI(false);
        Slayer.setInvulnerable(true);
        Slayer.setGravity(false);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> Slayer.remove(), ticksDuration);
    }



    /**
     * Looks globalScanRange blocks along each axis around the entity. Each player found there who
     * is in Slayer.isInFight is added to Slayer.witnessingDeathAnimation.
     */
    private static void stopMusic(LivingEntity entity) {
        for (Entity spectator : entity.getNearbyEntities(
                KingSlayer.globalScanRange,
                KingSlayer.globalScanRange,
                KingSlayer.globalScanRange))
            if (spectator instanceof Player _player && Slayer.isInFight.contains(_player))
                Slayer.witnessingDeathAnimation.add(_player);
    }

    public static void Play(LivingEntity Slayer, int Slot) {
        // Players are never animated: they are only removed, and the method returns before any
        // config lookup.
        if (Slayer instanceof Player) {
            Slayer.remove();
            return;
        }
        // The original goes into doNotTouchEntities and is removed here. Its world, location and
        // type are still read below to spawn the copy.
        TentacleHorror.doNotTouchEntities.add(Slayer);
        Slayer.remove();
        // If the slot has no value, DarkDescent is used.
        String deathAnim =
                KingSlayer
                        .config
                        .getString("slayer." + Slot + ".deathAnimation", DeathAnimationInventory.DarkDescent);

        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.NoneString)) {
            Slayer.remove();
            return;
        }

        // From here on the original counts as in a death animation, which makes
        // PassivesContainer's timer skip it.
        isCurrentlyInADeathAnimation.add(Slayer);
        stopMusic(Slayer);

        // Each branch spawns a new entity of the original's type at its location and casts it to
        // LivingEntity for the frozen animation copy.
        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.BuriedAlive)) {
            LivingEntity TempSpawnedEntity =
                    (LivingEntity) Slayer
                            .getWorld()
                            .spawnEntity(Slayer.getLocation(), Slayer.getType());

            // DisableIt runs before Play, so the animation begins with a frozen copy whose removal
            // is timed to BuriedAliveDuration. BuriedAlive receives only the location, not the
            // entity.
            DisableIt(TempSpawnedEntity, BuriedAlive.BuriedAliveDuration);
            KingSlayer.KingEntities.add(TempSpawnedEntity);
            TentacleHorror.doNotTouchEntities.add(TempSpawnedEntity);
            BuriedAlive.Play(TempSpawnedEntity.getLocation());
        }
        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.ToTheMoon)) {
            LivingEntity TempSpawnedEntity =
                    (LivingEntity)
                            Slayer
                                    .getWorld()
                                    .spawnEntity(Slayer.getLocation(), Slayer.getType());
            DisableIt(TempSpawnedEntity, ToTheMoon.ToTheMoonDuration);

            KingSlayer.KingEntities.add(TempSpawnedEntity);
            TentacleHorror.doNotTouchEntities.add(TempSpawnedEntity);
            ToTheMoon.Play(TempSpawnedEntity);
        }
        // Same steps as the other branches, but DarkDescent receives both the copy and its
        // location.
        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.DarkDescent)) {
            LivingEntity TempSpawnedEntity =
                    (LivingEntity)
                            Slayer
                                    .getWorld()
                                    .spawnEntity(Slayer.getLocation(), Slayer.getType());

            DisableIt(TempSpawnedEntity, DarkDescent.DarkDescentDuration);
            KingSlayer.KingEntities.add(TempSpawnedEntity);
            TentacleHorror.doNotTouchEntities.add(TempSpawnedEntity);
            DarkDescent.Play(TempSpawnedEntity, TempSpawnedEntity.getLocation());
        }
        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.Wrath)) {
            LivingEntity TempSpawnedEntity =
                    (LivingEntity)
                            Slayer
                                    .getWorld()
                                    .spawnEntity(Slayer.getLocation(), Slayer.getType());

            DisableIt(TempSpawnedEntity, Wrath.WrathDuration);
            KingSlayer.KingEntities.add(TempSpawnedEntity);
            TentacleHorror.doNotTouchEntities.add(TempSpawnedEntity);
            Wrath.Play(TempSpawnedEntity);
        }
        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.BootDrop)) {
            LivingEntity TempSpawnedEntity =
                    (LivingEntity)
                            Slayer
                                    .getWorld()
                                    .spawnEntity(Slayer.getLocation(), Slayer.getType());

            DisableIt(TempSpawnedEntity, BootDrop.BootDropDuration);
            KingSlayer.KingEntities.add(TempSpawnedEntity);
            TentacleHorror.doNotTouchEntities.add(TempSpawnedEntity);
            BootDrop.Play(TempSpawnedEntity);
        }
        // Removal is timed with StraightToHellTimer instead of a field named Duration.
        if (deathAnim.equalsIgnoreCase(DeathAnimationInventory.StraightToHell)) {
            LivingEntity TempSpawnedEntity =
                    (LivingEntity)
                            Slayer
                                    .getWorld()
                                    .spawnEntity(Slayer.getLocation(), Slayer.getType());

            DisableIt(TempSpawnedEntity, StraightToHell.StraightToHellTimer);
            KingSlayer.KingEntities.add(TempSpawnedEntity);
            TentacleHorror.doNotTouchEntities.add(TempSpawnedEntity);
            StraightToHell.Play(TempSpawnedEntity);
        }

    }


}
