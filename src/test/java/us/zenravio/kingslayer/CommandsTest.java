/*
 * Each test joins players into a test server, feeds it console lines and then checks chat,
 * broadcasts, config values, files on disk and the slayers present. The config written before each
 * test holds one slayer slot, 1, and the remaining slots stay empty for the negative cases.
 */
package us.zenravio.kingslayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import us.zenravio.kingslayer.Main.KingSlayer;

/** Jobs 1-12: the commands and chat, driven through the console lines a person types. */
class CommandsTest extends ServerTestBase {

    @Override
    protected void writeConfig() throws IOException {
        // Slot 1 is a Zombie named Grimbold; the 100 is the health the spawn test later reads
        // back.
        writeSlayers(slayer(1, "Zombie", "Grimbold", 100));
    }

    @Test
    void helpIsShownForHelpAndForWrongInput() {
        Player op = server.join("Steve", true);
        console("Steve /kingslayer help");
        assertTrue(saidContains(op, "/kingslayer spawnatplayer <player> <slot>"));

        Player guest = server.join("Alex", false);
        console("Alex /kingslayer help", "Steve /kingslayer nonsense", "Steve /kingslayer spawn 1 2");
        assertTrue(saidContains(guest, "/kingslayer forcekill"), "a missing permission shows help");
        // Three help overviews are expected for Steve: one each from help, from nonsense and from
        // spawn with two arguments.
        assertEquals(3, said(op).stream().filter(s -> s.contains("Send a help overview")).count(), "an unknown subcommand or a wrong count shows help");
    }

    @Test
    void reloadReadsTheFileAgainAndMenuEditsStillReachConfig() throws IOException {
        Player steve = server.join("Steve", true);
        // The name is changed in the file on disk, so the assertion shows the reload read the file
        // and did not keep the config held in memory.
        Files.writeString(Path.of("plugins/KingSlayer/config.yml"), Files.readString(Path.of("plugins/KingSlayer/config.yml")).replace("Grimbold", "Edited"));
        console("Steve /kingslayer reload config");
        assertTrue(saidContains(steve, "Reloaded config.yml"));
        assertEquals("Edited", KingSlayer.config.getString("slayer.1.name"));

        // a menu edit after the reload (the walk speed item of the editor) is saved to config.yml
        console("Steve /kingslayer", "Steve click 9 RIGHT", "Steve click 35 LEFT");
        // The file is read rather than KingSlayer.config, so the edit has to be saved through the
        // reloaded config.
        assertTrue(Files.readString(Path.of("plugins/KingSlayer/config.yml")).contains("walkSpeed: 4"));

        // The file is overwritten with a single key, and the reload must pick up exactly that
        // value.
        Files.writeString(Path.of("plugins/KingSlayer/ingame_messages.yml"), "AbilitySection:\n  Ready: changed\n");
        console("Steve /kingslayer reload ingame_messages");
        assertTrue(saidContains(steve, "Reloaded ingame_messages.yml"));
        assertEquals("changed", KingSlayer.ingame_messages.getString("AbilitySection.Ready"));
    }

    @Test
    void spawnAtPlayerSummonsTheSlotsSlayerAfterFortyTicks() {
        Player steve = server.join("Steve", true);
        console("Steve tp 7 64 -3", "Steve /kingslayer spawnatplayer Steve 1");
        assertTrue(saidContains(steve, "Summoned KingSlayer at: x: 7 y: 64 z: -3"));
        // 39 ticks with no slayer and one more tick with it pin the spawn to exactly 40 ticks
        // after the command.
        console("tick 39");
        assertTrue(slayers(1).isEmpty());
        console("tick 1");
        LivingEntity grimbold = slayers(1).get(0);
        // The regex strips each section sign and the character after it, leaving the crown and the
        // name.
        assertEquals("♛ Grimbold", grimbold.getCustomName().replaceAll("\u00a7.", ""));
        assertEquals(7, grimbold.getLocation().getBlockX());
        assertEquals(100, grimbold.getHealth());

        // Three failures at once: an offline player, a slot that is not a number, and an empty
        // slot 5.
        console("Steve /kingslayer spawnatplayer Bob 1", "Steve /kingslayer spawnatplayer Steve abc", "Steve /kingslayer spawnatplayer Steve 5");
        assertTrue(saidContains(steve, "This player is not online! Bob"));
        assertTrue(saidContains(steve, "Couldn't read this number!"));
        assertTrue(saidContains(steve, "No Slayer found on KingSlot: 5"));
    }

    @Test
    void spawnAtCoordinatesRefusesAnUnloadedWorld() {
        Player steve = server.join("Steve", true);
        // A world name that is not loaded must be refused before anything spawns.
        console("Steve /kingslayer spawn 5 64 5 nether 1");
        assertTrue(saidContains(steve, "World: nether is not loaded!"));
        console("Steve /kingslayer spawn 5 64 9 world 1", "tick 40");
        assertEquals(9, slayers(1).get(0).getLocation().getBlockZ());
    }

    @Test
    void spawnAutomaticUsesTheSlotsSpawnPoint() {
        Player steve = server.join("Steve", true);
        // The first call comes before any spawn world is set; only the X coordinate is checked
        // after the second.
        console("Steve /kingslayer spawnautomatic 1");
        assertTrue(saidContains(steve, "No automatic spawn location found!"));
        set("slayer.1.automaticSpawnWorld", "world");
        set("slayer.1.automaticSpawnX", 12);
        console("Steve /kingslayer spawnautomatic 1", "tick 40");
        assertEquals(12, slayers(1).get(0).getLocation().getBlockX());
    }

    @Test
    void despawnRemovesTheSlayerWithoutLootAndBroadcastsTheCommandMessage() {
        Player steve = server.join("Steve", true);
        set("slayer.1.despawnMessage_Command", "%boss-name% was sent away");
        set("slayer.1.drops.0.drop", new ItemStack(Material.DIAMOND));
        set("slayer.1.drops.0.dropChance", 100);
        // Two slayers in slot 1, a hit of 5 damage and a 100 percent drop would let any loot path
        // leave an Item in the world, so the final checks show despawn skips loot.
        console("Steve /kingslayer spawnatplayer Steve 1", "Steve /kingslayer spawnatplayer Steve 1", "tick 45");
        console("hit Steve " + slayers(1).get(0).getEntityId() + " 5");
        console("tick 5", "Steve /kingslayer despawn 1", "tick 40");
        assertTrue(slayers(1).isEmpty(), "every slayer of the slot goes");
        assertTrue(logContains("[broadcast] Grimbold was sent away"));
        assertFalse(logContains("defeated"));
        assertFalse(steve.getWorld().getEntities().stream().anyMatch(e -> e instanceof org.bukkit.entity.Item), "no loot");

        console("Steve /kingslayer despawn x");
        assertTrue(saidContains(steve, "Couldn't read this number!"));
    }

    @Test
    void forcekillRemovesEverySpawnedEntityAndCountsThem() {
        Player steve = server.join("Steve", true);
        console("Steve /kingslayer spawnatplayer Steve 1", "tick 40");
        // The count is taken before forcekill, and its message must report that same number.
        int spawned = (int) KingSlayer.KingEntities.stream().filter(e -> e.isValid()).count();
        assertTrue(spawned >= 1);
        console("Steve /kingslayer forcekill");
        assertTrue(saidContains(steve, "Total entities: " + spawned + "."));
        assertTrue(slayers(1).isEmpty());
    }

    @Test
    void tabCompletionOffersSubcommandsPlayersAndFiles() {
        Player steve = server.join("Steve", true);
        // The upper-case SP still matches all three spawn subcommands, in this order; the console
        // gets an empty list.
        assertEquals(java.util.List.of("spawnatplayer", "spawn", "spawnautomatic"), server.tabComplete(steve, "/kingslayer SP"));
        assertEquals(java.util.List.of("Steve"), server.tabComplete(steve, "/kingslayer spawnatplayer "));
        assertTrue(server.tabComplete(steve, "/kingslayer reload ").contains("preset_lang_chinese"));
        assertTrue(server.tabComplete(server.getConsoleSender(), "/kingslayer ").isEmpty());
    }

    @Test
    void timeLeftReportsTheCountdownOfAnAutomaticSpawn() {
        Player steve = server.join("Steve", true);
        console("Steve /timeleft 1");
        assertTrue(saidContains(steve, "Boss will not spawn."));
        console("Steve /timeleft x");
        assertTrue(saidContains(steve, "Usage: /timeleft <BossID>"));

        set("slayer.1.statusAutomaticSpawn", true);
        // Default interval 3 minutes is 180 seconds; 200 ticks give ten one-second runs, leaving
        // 170 seconds, which is 02:50.
        KingSlayer.spawnAutomaticBossAlone(1);
        console("tick 200", "Steve /timeleft 1");
        assertTrue(saidContains(steve, "The Slayer will spawn in 02:50"));
    }

    @Test
    void joinNoticeShowsUntilReadThis() {
        Player steve = server.join("Steve", true);
        // Only Steve gets the notice at join; Alex sees nothing.
        assertTrue(saidContains(steve, "[I got it. Don't show this up again!]"));
        Player alex = server.join("Alex", false);
        assertTrue(said(alex).isEmpty());

        console("Steve /readthis");
        assertTrue(saidContains(steve, "This message won't show up again!"));
        console("quit Steve");
        Player back = server.join("Steve", true);
        assertFalse(saidContains(back, "I got it"));
    }

    @Test
    void claimHandsOutOneStoredDropPerCall() {
        Player steve = server.join("Steve", true);
        console("Steve /claim");
        assertTrue(saidContains(steve, "There is nothing to claim!"));

        set("unclaimed." + steve.getUniqueId() + ".a", new ItemStack(Material.DIAMOND));
        set("unclaimed." + steve.getUniqueId() + ".b", new ItemStack(Material.GOLDEN_SWORD));
        // Slots 0 to 35 filled with stone leave no room, so the claim is refused and both stored
        // drops stay.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(Material.STONE));
        console("Steve /claim");
        assertTrue(saidContains(steve, "Your inventory is still too full!"));

        steve.getInventory().setItem(0, null);
        steve.getInventory().setItem(1, null);
        console("Steve /claim");
        // With two slots free, one claim hands out only the diamond, into slot 0, and slot 1 stays
        // empty.
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(0).getType());
        assertNull(steve.getInventory().getItem(1), "one drop per call");
        console("Steve /claim");
        assertNotNull(steve.getInventory().getItem(1));
        // After the second claim no key is left under Steve's unclaimed section.
        assertNull(KingSlayer.config.getConfigurationSection("unclaimed." + steve.getUniqueId()).getKeys(false).stream().findAny().orElse(null));
    }

    @Test
    void reverseHonigSaysMagic() {
        Player steve = server.join("Steve", false);
        console("Steve /reversehonig");
        assertTrue(saidContains(steve, "Magic"));
    }

    @Test
    void disappearanceMessagesNameTheSlayerOrStaySilent() {
        server.join("Steve", true);
        KingSlayer.sendDisappearanceMessage(1, "Defeat");
        // Slot 1 has no Defeat message set, so the built-in default is broadcast.
        assertTrue(logContains("[broadcast] The slayer has been defeated!"));
        set("slayer.1.despawnMessage_Time", "%boss-name% ran out of time");
        KingSlayer.sendDisappearanceMessage(1, "Time");
        assertTrue(logContains("[broadcast] Grimbold ran out of time"));
        set("slayer.1.despawnMessage_Command", "%empty%");
        int before = server.log.size();
        KingSlayer.sendDisappearanceMessage(1, "Command");
        KingSlayer.sendDisappearanceMessage(2, "Defeat");
        // The %empty% message and slot 2, which has no name, must not add a single line to the
        // log.
        assertEquals(before, server.log.size(), "%empty% and an empty slot send nothing");
    }
}
