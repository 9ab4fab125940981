/*
 * Runs whole fights on the test server through console commands and direct event calls, then
 * checks what the players, the slayer and the world look like afterwards. Each test first
 * configures slot 1 with set(...) and joins one or more players. It then spawns Grimbold next to a
 * player with spawn and moves time forward with "tick N" commands before it asserts. Several tests
 * loop one joined player through many abilities, passives, kits or animations, so each round has
 * to despawn the slayer, and most also reset health or clear keys before the next round. Plugin
 * state is read straight from static collections such as performingSlayerAbility, isInFight and
 * notAvailableRightNow, and problems() fails a round on any logged warning or error.
 */
package us.zenravio.kingslayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInEntity;
import org.junit.jupiter.api.Test;

import us.zenravio.kingslayer.Death.HandleDeath;
import us.zenravio.kingslayer.Inventorys.DeathAnimationInventory;
import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Inventorys.SlayerAbilityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerPassiveAbilityInventory;
import us.zenravio.kingslayer.Spawn.Slayer;

/** Jobs 25-36: fights on the stand-in server. */
class FightsTest extends ServerTestBase {

    @Override
    protected void writeConfig() throws IOException {
        // Slot 1 is a 100-health zombie named Grimbold. The appended line gives it the Vanilla
        // kit, and individual tests override that with set.
        writeSlayers(slayer(1, "Zombie", "Grimbold", 100) + "    kit: \u00a7eVanilla\n");
    }

    /**
     * Issues the spawn command in the given player's name so Grimbold appears at that player. The
     * 45 ticks let the spawn finish before the first living slayer of slot 1 is returned; get(0)
     * throws if nothing spawned.
     */
    private LivingEntity spawn(Player at) {
        console(at.getName() + " /kingslayer spawnatplayer " + at.getName() + " 1", "tick 45");
        return slayers(1).get(0);
    }

    /**
     * Keeps at most three WARNING or SEVERE log lines, so a failing assertEquals(List.of(),
     * problems()) prints a short sample rather than the whole log.
     */
    private List<String> problems() {
        return server.log.stream().filter(l -> l.contains("WARNING") || l.contains("SEVERE")).limit(3).toList();
    }

    @Test
    void everyActiveAbilityFiresAtItsThresholdAndEnds() {
        Player steve = server.join("Steve", true);
        server.join("Alex", false).setInvulnerable(true); // a second fighter, e.g. for Dominion's giants that go for players
        for (String ability : List.of(SlayerAbilityInventory.TentacleHorrorString, SlayerAbilityInventory.MeteorShowerString,
                SlayerAbilityInventory.DraconicSwarmString, SlayerAbilityInventory.SentinelFormationString, SlayerAbilityInventory.HellstormString,
                SlayerAbilityInventory.BarrageString, SlayerAbilityInventory.BombardmentString, SlayerAbilityInventory.DominionString,
                SlayerAbilityInventory.TornadoString, SlayerAbilityInventory.ThestuString, SlayerAbilityInventory.DoomFlightString,
                SlayerAbilityInventory.PhoenixMarkString, SlayerAbilityInventory.Foxplosion)) {
            set("slayer.1.ability3", ability);
            // The baseline is taken before the round so the check at its end proves that the
            // ability cancelled everything it scheduled.
            int tasks = server.taskCount();
            // Both players are moved to fixed spots each round so every ability starts from the
            // same layout, with Alex about 9.4 blocks from Steve (8 and 5 apart on the two axes).
            console("Steve tp 0 64 0", "Alex tp 8 64 5");
            LivingEntity grimbold = spawn(steve);
            // 26 damage from Steve takes Grimbold from 100 to 74 health, which is meant to cross
            // the point at which ability3 starts.
            grimbold.damage(26, steve);
            console("tick 40");
            assertTrue(SlayerAbilityContainer.performingSlayerAbility.contains(grimbold), ability + " runs");
            // 1200 ticks is the time each ability gets to finish and remove Grimbold from
            // performingSlayerAbility on its own.
            console("tick 1200");
            assertFalse(SlayerAbilityContainer.performingSlayerAbility.contains(grimbold), ability + " ends");
            assertEquals(List.of(), problems(), ability);
            // Despawning and then waiting 20 ticks lets cleanup run before the task count is
            // compared with the baseline.
            console("Steve /kingslayer despawn 1", "tick 20");
            assertEquals(tasks, server.taskCount(), ability + " leaves no task running");
            // Steve is healed after each round so damage taken in one ability cannot carry over
            // and kill him in a later one.
            steve.setHealth(20);
        }
    }

    @Test
    void abilitiesEndWhenTheirCreaturesAreKilledAndForgetWhatIsGone() {
        Player steve = server.join("Steve", true);
        set("slayer.1.ability3", SlayerAbilityInventory.DoomFlightString);
        LivingEntity grimbold = spawn(steve);
        grimbold.damage(26, steve);
        console("tick 40");
        // The dragon is removed directly, with no kill event, so within two ticks Doom Flight has
        // to notice by itself that its creature is gone and also remove its bat.
        steve.getWorld().getEntities().stream().filter(e -> e instanceof org.bukkit.entity.EnderDragon).forEach(org.bukkit.entity.Entity::remove);
        console("tick 2");
        assertFalse(SlayerAbilityContainer.performingSlayerAbility.contains(grimbold), "a killed dragon ends Doom Flight");
        assertTrue(steve.getWorld().getEntities().stream().noneMatch(e -> e instanceof org.bukkit.entity.Bat), "and takes its bat along");
        console("Steve /kingslayer despawn 1", "tick 20");

        set("slayer.1.ability3", null);
        set("slayer.1.passiveAbility" + SlayerPassiveAbilityInventory.AnomalyString, SlayerPassiveAbilityInventory.AnomalyString);
        // The baseline is taken before the Anomaly slayer spawns; once it is despawned and 200
        // ticks have passed, the count must be back to this value.
        int tasks = server.taskCount();
        spawn(steve);
        // Ticks one at a time, at most 300 times, until the Anomaly's creeper exists, so the
        // removal below catches it while its flight is running.
        for (int t = 0; t < 300 && steve.getWorld().getEntities().stream().noneMatch(e -> e instanceof org.bukkit.entity.Creeper); t++) console("tick 1");
        steve.getWorld().getEntities().stream().filter(e -> e instanceof org.bukkit.entity.Creeper).forEach(org.bukkit.entity.Entity::remove);
        console("Steve /kingslayer despawn 1", "tick 200");
        assertEquals(tasks, server.taskCount(), "a killed anomaly creeper stops its flight");

        set("slayer.1.passiveAbility" + SlayerPassiveAbilityInventory.AnomalyString, null);
        set("slayer.1.passiveAbility" + SlayerPassiveAbilityInventory.HedgehogString, SlayerPassiveAbilityInventory.HedgehogString);
        spawn(steve);
        // Hedgehog runs for 300 ticks so it fires arrows, and then the slayer is despawned; the
        // static isAKingArrow list must be emptied of arrows that no longer exist.
        console("tick 300", "Steve /kingslayer despawn 1", "tick 200");
        assertTrue(us.zenravio.kingslayer.PassiveAbilities.Hedgehog.isAKingArrow.isEmpty(), "removed arrows leave the hedgehog's list");
    }

    @Test
    void everyPassiveIsAnnouncedAndPerformed() {
        Player steve = server.join("Steve", true);
        for (String passive : List.of(SlayerPassiveAbilityInventory.FireballsString, SlayerPassiveAbilityInventory.ThunderstormString,
                SlayerPassiveAbilityInventory.EternalWaveString, SlayerPassiveAbilityInventory.ChaosString, SlayerPassiveAbilityInventory.GroundSlamString,
                SlayerPassiveAbilityInventory.HotChamberString, SlayerPassiveAbilityInventory.OverkillString, SlayerPassiveAbilityInventory.DeliveryString,
                SlayerPassiveAbilityInventory.HogRiderString, SlayerPassiveAbilityInventory.NoGravityString, SlayerPassiveAbilityInventory.ExplodingCheeseString,
                SlayerPassiveAbilityInventory.HotChickensString, SlayerPassiveAbilityInventory.HealingBucketString, SlayerPassiveAbilityInventory.StickyBombsString,
                SlayerPassiveAbilityInventory.HedgehogString, SlayerPassiveAbilityInventory.PayloadString, SlayerPassiveAbilityInventory.HydroshockString,
                SlayerPassiveAbilityInventory.StormriderString, SlayerPassiveAbilityInventory.AnomalyString)) {
            set("slayer.1.passiveAbility" + passive, passive);
            // Reuses the same player in every round, which is why the passive key is cleared and
            // health restored at the end of each one.
            LivingEntity grimbold = spawn(steve);
            console("tick 65");
            // The announcement is found as an entity within 3 by 5 by 3 blocks of Grimbold whose
            // custom name contains the passive's name. String.valueOf turns a missing name into
            // "null", so unnamed entities do not throw.
            assertTrue(grimbold.getNearbyEntities(3, 5, 3).stream().anyMatch(e -> String.valueOf(e.getCustomName()).contains(passive)), passive + " announced");
            console("tick 600");
            assertEquals(List.of(), problems(), passive);
            console("Steve /kingslayer despawn 1", "tick 20");
            set("slayer.1.passiveAbility" + passive, null);
            steve.setHealth(20);
        }
    }

    @Test
    void aSpawnedSlayerWearsAndDoesWhatItsSlotSays() {
        set("slayer.1.mainHand", new ItemStack(Material.IRON_SWORD));
        set("slayer.1.customSkullProvided", true);
        set("slayer.1.customSkullValue", "Rainbow");
        set("slayer.1.spawnMessage", "Grimbold rises at %x% %z%");
        set("slayer.1.statusSpawnMessage", true);
        set("slayer.1.bossBarStatus", true);
        set("slayer.1.slayerMount", "\u00a7dPig");
        set("slayer.1.command2", "kingslayer reload ingame_messages");
        Player steve = server.join("Steve", true);
        console("Steve tp 4 64 8");
        LivingEntity grimbold = spawn(steve);
        console("tick 5");
        // The section-sign colour codes, each with the character after it, are stripped so only
        // the visible name is compared.
        assertEquals("\u265b Grimbold", grimbold.getCustomName().replaceAll("\u00a7.", ""));
        assertEquals(100, grimbold.getMaxHealth());
        assertEquals(Material.IRON_SWORD, grimbold.getEquipment().getItemInMainHand().getType());
        // The Rainbow skull value is expected to show up as a leather helmet rather than a head.
        assertEquals(Material.LEATHER_HELMET, grimbold.getEquipment().getHelmet().getType(), "the Rainbow preset");
        // %x% and %z% are filled with the spawn block coordinates, which are 4 and 8 because of
        // the teleport above.
        assertTrue(logContains("[broadcast] Grimbold rises at 4 8"));
        assertEquals(EntityType.PIG, grimbold.getVehicle().getType());
        // Countdown and health readouts are entities close to Grimbold (within 1 block sideways
        // and 4 vertically); just after spawning, the countdown reads 5:00s.
        assertTrue(grimbold.getNearbyEntities(1, 4, 1).stream().anyMatch(e -> "5:00s".equals(String.valueOf(e.getCustomName()).replaceAll("\u00a7.", ""))), "lifespan countdown");
        assertTrue(grimbold.getNearbyEntities(1, 4, 1).stream().anyMatch(e -> "100/100\u2764".equals(String.valueOf(e.getCustomName()).replaceAll("\u00a7.", ""))), "health display");

        // 30 damage leaves Grimbold at 70 of 100, still above the point at which command2 runs, so
        // the reload must not appear yet.
        grimbold.damage(30, steve);
        console("tick 20");
        assertFalse(logContains("Reloaded ingame_messages.yml"));
        // Another 25 damage brings Grimbold down to 45, below half, which runs command2 and logs
        // the reload.
        grimbold.damage(25, steve);
        console("tick 20");
        assertTrue(logContains("Reloaded ingame_messages.yml"), "the 50 % command ran");
    }

    @Test
    void playersNearTheSpawnJoinWithTheirKitAndGetTheirInventoryBack() {
        set("slayer.1.kit", KitInventory.BerserkerKit);
        Player steve = server.join("Steve", true);
        Player far = server.join("Far", false);
        // Far is moved 300 blocks away so he stays outside the range that pulls nearby players
        // into the fight.
        console("Far tp 300 64 0");
        steve.getInventory().setItem(0, new ItemStack(Material.DIRT));
        LivingEntity grimbold = spawn(steve);
        assertTrue(Slayer.isInFight.contains(steve));
        assertFalse(Slayer.isInFight.contains(far));
        // The Berserker kit must have replaced slot 0, which held dirt before the spawn.
        assertNotEquals(Material.DIRT, steve.getInventory().getItem(0).getType(), "the kit replaces the inventory");

        console("Steve drop");
        assertNotEquals(Material.DIRT, steve.getInventory().getItem(0).getType());
        // This assertion passes only when the main hand is not empty, which shows that the drop
        // command left the kit item in place.
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType() == Material.AIR ? Material.STONE : Material.AIR, "kit items cannot be dropped");

        // The damage has no player as its source. The 400 ticks cover the death sequence before
        // inventories are handed back.
        grimbold.damage(1000);
        console("tick 400");
        assertFalse(Slayer.isInFight.contains(steve));
        assertEquals(Material.DIRT, steve.getInventory().getItem(0).getType(), "inventory restored after the kill");
    }

    @Test
    void aPlayerLetGoFromAFightGetsThatInventoryBackOnlyOnce() {
        set("slayer.1.kit", KitInventory.HealerKit);
        set("slayer.1.allowedToLeaveFight", true);
        Player steve = server.join("Steve", true);
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        spawn(steve);
        // allowedToLeaveFight lets Steve walk 200 blocks away and be released within 40 ticks. The
        // later despawn must not give his stored inventory back a second time.
        console("Steve tp 200 64 0", "tick 40", "Steve /kingslayer despawn 1", "tick 20");
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(0).getType(), "let go with his inventory");
        // The carrot marks the inventory Steve has after being let go; a stale copy from the first
        // fight would overwrite it.
        steve.getInventory().setItem(0, new ItemStack(Material.CARROT));
        set("slayer.1.kit", KitInventory.Vanilla);
        // The Vanilla kit keeps the player's own items, so after this kill the carrot must still
        // be there.
        spawn(steve).damage(1000, steve);
        console("tick 40");
        assertEquals(Material.CARROT, steve.getInventory().getItem(0).getType(), "the Vanilla fight brings no old inventory back");
    }

    @Test
    void kitItemsUseTheirAbilityWithCooldownAndReadyMessage() {
        for (String kit : List.of(KitInventory.BerserkerKit, KitInventory.HealerKit, KitInventory.AssassinKit, KitInventory.ScientistKit)) {
            set("slayer.1.kit", kit);
            Player p = server.join("P" + kit.length() + kit.charAt(3), true);
            spawn(p);
            p.setInvulnerable(true); // Silent Reapers hurt their caster through the slayer
            for (int slot = 0; slot < 3; slot++) {
                // Hotbar slots 0 to 2 are each used twice, two ticks apart, so the second use
                // lands inside the cooldown.
                console(p.getName() + " hold " + slot, p.getName() + " use", "tick 2", p.getName() + " use");
            }
            assertTrue(saidContains(p, "This ability is on cooldown."), kit);
            if (kit.equals(KitInventory.HealerKit)) {
                // Sacred Reversal works on the player right-clicked while he holds it
                server.callEvent(new org.bukkit.event.player.PlayerInteractAtEntityEvent(p, p));
            }
            // 700 ticks let every cooldown run out; at least three "is ready!" messages are
            // expected, one for each slot that was used.
            console("tick 700");
            assertTrue(said(p).stream().filter(l -> l.endsWith("is ready!")).count() >= 3, kit + " " + said(p));
            // Every armour stand without a custom name must be gone after the abilities end; named
            // stands are ignored by this check.
            assertTrue(p.getWorld().getEntities().stream().noneMatch(e -> e instanceof org.bukkit.entity.ArmorStand && e.getCustomName() == null), kit + " leaves no stands");
            assertEquals(List.of(), problems(), kit);
            // Despawn, wait and quit end the round, so the next kit is tested on a newly joined
            // player.
            console(p.getName() + " /kingslayer despawn 1", "tick 20", "quit " + p.getName());
        }
    }

    @Test
    void sacredReversalHealsTheAllyTheHealerRightClicks() {
        set("slayer.1.kit", KitInventory.HealerKit);
        Player healer = server.join("Healer", true);
        Player ally = server.join("Ally", true);
        spawn(healer);
        // The healer holds slot 2 of the Healer kit and the ally holds slot 8.
        console("Healer hold 2", "Ally hold 8");
        // An event with the ally as the clicker and the healer as the target must neither log a
        // problem nor give the healer any effect.
        server.callEvent(new org.bukkit.event.player.PlayerInteractAtEntityEvent(ally, healer));
        assertEquals(List.of(), problems(), "an empty-handed click on the healer does nothing");
        assertTrue(healer.getActivePotionEffects().isEmpty());
        // With the healer clicking, the ally gains a potion effect even though the ally is holding
        // something else.
        server.callEvent(new org.bukkit.event.player.PlayerInteractAtEntityEvent(healer, ally));
        assertFalse(ally.getActivePotionEffects().isEmpty(), "the ally holding something else is healed");
    }

    @Test
    void assassinThrowsAndOrbsLeaveNothingBehind() {
        Player shade = server.join("Shade", true); // a name no earlier test fought with
        // The sword counts as the assassin's only because of its display name, and it is used with
        // no fight running.
        shade.getInventory().setItem(0, new us.zenravio.kingslayer.Builder.ItemBuilder(Material.IRON_SWORD).setDisplayName(us.zenravio.kingslayer.Kits.Assassin.AssassinSwordName).build());
        console("Shade use", "tick 40");
        assertEquals(List.of(), problems(), "a sword thrown outside a fight");
        assertTrue(shade.getWorld().getEntities().stream().noneMatch(e -> e instanceof org.bukkit.entity.ArmorStand), "the sword does not stay");

        set("slayer.1.kit", KitInventory.AssassinKit);
        spawn(shade);
        console("Shade hold 1", "Shade use", "tick 75");
        // The orb is the entity whose custom name ends with "???"; get() fails the test if no orb
        // exists after the 75 ticks.
        org.bukkit.entity.Entity orb = shade.getWorld().getEntities().stream().filter(e -> String.valueOf(e.getCustomName()).endsWith("???")).findFirst().get();
        console("hit Shade " + orb.getEntityId());
        // The task count is taken after the first punch, which launches the orb, so any task added
        // by the second punch fails the check.
        int tasks = server.taskCount();
        console("hit Shade " + orb.getEntityId());
        assertEquals(tasks, server.taskCount(), "a second punch does not launch the flying orb again");
    }

    @Test
    void fightRulesOverrideDamageAndBlockFallsAndDrops() {
        Player steve = server.join("Steve", true);
        LivingEntity grimbold = spawn(steve);
        // Grimbold hits Steve for a nominal 1, and the listener replaces that with the slot's 6,
        // so health drops from 20 to 14.
        steve.damage(1, grimbold);
        console("tick 2");
        assertEquals(14, steve.getHealth(), "the slayer hits for the slot's 6");
        // Fall and suffocation events fired directly must come back cancelled while Steve is in
        // the fight.
        for (EntityDamageEvent.DamageCause cause : List.of(EntityDamageEvent.DamageCause.FALL, EntityDamageEvent.DamageCause.SUFFOCATION)) {
            EntityDamageEvent event = new EntityDamageEvent(steve, cause, 5);
            server.callEvent(event);
            assertTrue(event.isCancelled(), cause + " is off in a fight");
        }
        // At 3 health, a 5-point fall would be lethal; because the event is cancelled, Steve stays
        // listed in the fight.
        steve.setHealth(3);
        server.callEvent(new EntityDamageEvent(steve, EntityDamageEvent.DamageCause.FALL, 5));
        assertTrue(Slayer.isInFight.contains(steve), "a lethal fall that is off kills nobody");
        // The list has to be mutable because the listener empties the death drops in place.
        java.util.List<ItemStack> drops = new java.util.ArrayList<>(List.of(new ItemStack(Material.BONE)));
        server.callEvent(new org.bukkit.event.entity.EntityDeathEvent(grimbold, drops));
        assertTrue(drops.isEmpty(), "plug-in entities drop nothing");
    }

    @Test
    void aKitPlayerOutsideAFightMayDropPlaceBreakAndPickUp() {
        Player steve = server.join("Steve", true);
        us.zenravio.kingslayer.Kits.Berserker.isABerserker.add(steve); // still listed in the ticks after his fight
        org.bukkit.block.Block block = steve.getWorld().getBlockAt(0, 63, 0);
        org.bukkit.entity.Item item = steve.getWorld().dropItem(steve.getLocation(), new ItemStack(Material.DIRT));
        // Steve is still listed as a Berserker but is not in a fight, so none of these four events
        // may be cancelled.
        for (org.bukkit.event.Event event : List.of(new org.bukkit.event.player.PlayerDropItemEvent(steve, item), new org.bukkit.event.block.BlockPlaceEvent(block, steve),
                new org.bukkit.event.block.BlockBreakEvent(block, steve), new org.bukkit.event.entity.EntityPickupItemEvent(steve, item))) {
            server.callEvent(event);
            assertFalse(((org.bukkit.event.Cancellable) event).isCancelled(), event.getClass().getSimpleName());
        }
        // The list is static, so Steve is removed again to keep later tests unaffected.
        us.zenravio.kingslayer.Kits.Berserker.isABerserker.remove(steve);
    }

    @Test
    void playerDeathsFollowTheDeathStyle() {
        Player steve = server.join("Steve", true);
        LivingEntity grimbold = spawn(steve);
        steve.setHealth(5);
        // Grimbold hits Steve at 5 health for the slot's 6 damage, which is lethal and triggers
        // the default KingStyle death.
        console("hit " + grimbold.getEntityId() + " Steve");
        assertTrue(saidContains(steve, "[title] YOU DIED! | What a noob..."));
        assertFalse(Slayer.isInFight.contains(steve));
        console("tick 200");
        // After 200 ticks, the flight must have carried Steve beyond globalScanRange from Grimbold
        // and taken him off notAvailableRightNow.
        assertTrue(steve.getLocation().distance(grimbold.getLocation()) > KingSlayer.globalScanRange, "KingStyle flies the player out of the arena");
        assertFalse(HandleDeath.notAvailableRightNow.contains(steve), "and lets him go once he landed");
        console("Steve /kingslayer despawn 1", "tick 40");

        set("slayer.1.deathStyle", SlayerEditorInventory.DeathStyleDefault);
        set("slayer.1.defaultDeathStyleX", 200);
        set("slayer.1.deathTitle1", "Down");
        console("Steve tp 0 64 0");
        grimbold = spawn(steve);
        steve.setHealth(5);
        // With the Default style and defaultDeathStyleX set to 200, the lethal hit moves Steve
        // straight to X 200 and shows the configured first title line.
        console("hit " + grimbold.getEntityId() + " Steve");
        assertEquals(200, steve.getLocation().getBlockX(), "Default sends the player to the set place");
        assertTrue(saidContains(steve, "[title] Down | What a noob..."));
        console("Steve /kingslayer despawn 1", "tick 40");

        set("slayer.1.deathStyle", SlayerEditorInventory.DeathStyleVanilla);
        console("Steve tp 0 64 0", "tick 40");
        grimbold = spawn(steve);
        steve.setHealth(5);
        // The Vanilla style together with the Vanilla kit leads to a real death, and Steve stays
        // in notAvailableRightNow.
        console("hit " + grimbold.getEntityId() + " Steve");
        assertTrue(saidContains(steve, "You died!"), "Vanilla with the Vanilla kit is a real death");
        assertTrue(HandleDeath.notAvailableRightNow.contains(steve));
    }

    @Test
    void aKilledSlayerPlaysItsAnimationShowsTheOverviewAndRestoresEveryone() {
        set("slayer.1.kit", KitInventory.HealerKit);
        set("slayer.1.deathAnimation", DeathAnimationInventory.Wrath);
        Player steve = server.join("Steve", true);
        steve.getInventory().setItem(3, new ItemStack(Material.DIRT));
        LivingEntity grimbold = spawn(steve);
        console("Steve hold 0");
        // Steve lands one hit first so he is in the damage ranking that the defeat overview lists
        // as "#1 Steve".
        grimbold.damage(5, steve);
        console("tick 3");
        // The sourceless 500 damage kills Grimbold, and the 40 ticks let Wrath begin.
        grimbold.damage(500);
        console("tick 40");
        assertTrue(grimbold.isDead());
        // 400 ticks let the animation, the broadcast, the overview and the restoring of
        // inventories finish.
        console("tick 400");
        assertTrue(logContains("[broadcast] The slayer has been defeated!"));
        assertTrue(saidContains(steve, "KINGSLAYER DEFEATED"));
        assertTrue(said(steve).stream().anyMatch(l -> l.startsWith("#1 Steve")));
        assertEquals(Material.DIRT, steve.getInventory().getItem(3).getType());
        // Max health back at 20 shows that any health change from the kit was undone along with
        // the inventory.
        assertEquals(20, steve.getMaxHealth());
    }

    @Test
    void everyDeathAnimationPlaysAndEnds() {
        Player steve = server.join("Steve", true);
        for (String animation : List.of(DeathAnimationInventory.BuriedAlive, DeathAnimationInventory.ToTheMoon, DeathAnimationInventory.DarkDescent,
                DeathAnimationInventory.Wrath, DeathAnimationInventory.BootDrop, DeathAnimationInventory.StraightToHell)) {
            set("slayer.1.deathAnimation", animation);
            LivingEntity grimbold = spawn(steve);
            // 600 ticks are the time each animation gets to finish, broadcast the defeat and log
            // nothing bad.
            grimbold.damage(1000, steve);
            console("tick 600");
            assertTrue(logContains("[broadcast] The slayer has been defeated!"), animation);
            assertEquals(List.of(), problems(), animation);
            // Clearing the log makes the broadcast check in the next round apply to that animation
            // alone.
            server.log.clear();
        }
    }

    @Test
    void aLifespanThatEndsRemovesTheSlayerAndRestoresInventories() {
        set("slayer.1.slayerLifespan", 1);
        set("slayer.1.kit", KitInventory.ScientistKit);
        Player steve = server.join("Steve", true);
        steve.getInventory().setItem(3, new ItemStack(Material.DIRT));
        LivingEntity grimbold = spawn(steve);
        // 1300 ticks are enough for a lifespan of 1 to run out, so Grimbold despawns without being
        // killed.
        console("tick 1300");
        assertTrue(grimbold.isDead());
        assertTrue(logContains("[broadcast] The slayer has despawned due to time limit."));
        // No defeat overview is expected, because the slayer timed out rather than died.
        assertFalse(logContains("KINGSLAYER DEFEATED"));
        assertEquals(Material.DIRT, steve.getInventory().getItem(3).getType());
    }

    @Test
    void aSlotWithAutomaticSpawnSpawnsWhenItsCountdownEnds() {
        server.join("Steve", true);
        set("slayer.1.automaticSpawnWorld", "world");
        set("slayer.1.automaticSpawnX", 40);
        set("slayer.1.automaticSpawnIntervals", 1);
        set("slayer.1.statusAutomaticSpawn", true);
        // Starts slot 1's automatic spawn countdown directly instead of waiting for the plugin to
        // schedule it.
        KingSlayer.spawnAutomaticBossAlone(1);
        console("tick 1000");
        // After 1000 ticks, the slot's spawning time and remaining countdown are pinned to exact
        // values.
        assertEquals(10, KingSlayer.getSlayerSlotsSpawningTime.get(1));
        assertEquals(-2208, KingSlayer.getRemainingAutomaticSpawnViaID.get(1));
        console("tick 300");
        // 300 more ticks bring the automatic spawn, which places the slayer at the configured X of
        // 40.
        assertEquals(40, slayers(1).get(0).getLocation().getBlockX());

        set("slayer.1.onlyAutomaticSpawnWhenPlayerNearby", true);
        set("slayer.1.automaticSpawnX", 400);
        // Once the spawn point has moved to X 400 and a nearby player is required, no one is close
        // enough, so 1200 ticks pass without a new slayer.
        console("Steve /kingslayer despawn 1", "tick 1200");
        assertTrue(slayers(1).isEmpty(), "no player near the spawn point");

        set("slayer.1.statusAutomaticSpawn", false);
        // With automatic spawn turned off, the call removes slot 1's entry from
        // getSlayerSlotsSpawningTime.
        KingSlayer.spawnAutomaticBossAlone(1);
        assertNull(KingSlayer.getSlayerSlotsSpawningTime.get(1));
    }

    @Test
    void aPlayerWhoQuitsMidFightGetsInventoryHealthAndSpeedBack() {
        set("slayer.1.kit", KitInventory.BerserkerKit);
        Player steve = server.join("Steve", true);
        steve.getInventory().setItem(3, new ItemStack(Material.DIRT));
        spawn(steve);
        // Using the Berserker's slot 1 item may change health or speed, so the quit has to undo
        // that; 0.2 is Bukkit's default walk speed.
        console("Steve hold 1", "Steve use", "tick 5");
        console("quit Steve");
        assertEquals(Material.DIRT, steve.getInventory().getItem(3).getType());
        assertEquals(20, steve.getMaxHealth());
        assertEquals(0.2f, steve.getWalkSpeed());
    }

    @Test
    void theSlotsSongPlaysDuringTheFightAndStopsAtTheEnd() {
        set("slayer.1.song", "Frisbee");
        set("slayer.1.endSong", true);
        Player steve = server.join("Steve", true);
        // The list collects every sound played to Steve and is read live; clearing it after the
        // kill separates the fight song from the end song.
        List<org.bukkit.Sound> heard = StandInEntity.of(steve).heard;
        LivingEntity grimbold = spawn(steve);
        console("tick 20");
        assertTrue(heard.contains(org.bukkit.Sound.BLOCK_NOTE_BLOCK_HARP), "the slot's song plays");
        grimbold.damage(1000, steve);
        heard.clear();
        console("tick 400");
        assertTrue(heard.contains(org.bukkit.Sound.BLOCK_NOTE_BLOCK_HARP), "the end song after the win");
        assertEquals(List.of(), problems());
    }

    @Test
    void theSongPlaysAgainInTheFightAfterADeathAnimation() {
        set("slayer.1.song", "Frisbee");
        Player steve = server.join("Steve", true);
        List<org.bukkit.Sound> heard = StandInEntity.of(steve).heard;
        // Counts the note block sounds heard so far, as a measure of how much of the song has
        // played.
        java.util.function.LongSupplier notes = () -> heard.stream().filter(s -> s.name().startsWith("BLOCK_NOTE_BLOCK")).count();
        LivingEntity bard = spawn(steve);
        console("tick 100");
        // The note count of the first fight's opening 100 ticks is the reference value.
        long firstFight = notes.getAsLong();
        bard.damage(1000, steve);
        console("tick 100");
        heard.clear();
        spawn(steve);
        console("tick 100");
        // An equal count over the second fight's first 100 ticks shows that the song restarted
        // from the beginning and did not resume partway through.
        assertEquals(firstFight, notes.getAsLong(), "the next fight's song is heard in full");
    }

    @Test
    void armorGlintEnchantsWhatTheSlayerWearsNotTheConfiguredItems() {
        set("slayer.1.helmet", new ItemStack(Material.IRON_HELMET));
        set("slayer.1.armorGlintStatus", true);
        LivingEntity grimbold = spawn(server.join("Steve", true));
        assertFalse(grimbold.getEquipment().getHelmet().getEnchantments().isEmpty(), "the worn helmet glints");
        // Reading the configuration back shows the enchantment went onto the worn item and the
        // stored helmet stays without enchantments.
        assertTrue(KingSlayer.config.getItemStack("slayer.1.helmet").getEnchantments().isEmpty(), "the configured helmet stays plain");
    }

    @Test
    void anNpcSlayerIsACitizensPlayerWearingItsSkin() {
        set("slayer.1.entity", "\u00a74\u00a7lNPC");
        set("slayer.1.skinValue", "value1");
        set("slayer.1.skinSignature", "signature1");
        Player steve = server.join("Steve", true);
        LivingEntity npc = spawn(steve);
        // The Citizens NPC is a Player entity marked with NPC metadata but left out of the online
        // player list.
        assertTrue(npc instanceof Player && npc.hasMetadata("NPC"));
        assertFalse(server.getOnlinePlayers().contains(npc));
        // The texture on the NPC's SkinTrait must equal the configured skinValue.
        assertEquals("value1", Slayer.getNPCBySlot.get(1).getOrAddTrait(net.citizensnpcs.trait.SkinTrait.class).getTexture());
        npc.damage(1000);
        console("tick 300");
        assertTrue(logContains("[broadcast] The slayer has been defeated!"));
    }
}
