/*
 * Each test joins one player and drives the plugin's menus through console lines that click a menu
 * slot with a click type, answer a chat prompt or let the server run some ticks, then checks
 * config values, menu titles, item names and lore. The base class boots a fresh server for every
 * test, and writeConfig gives each one the same start: one zombie slayer saved in slot 1. Most
 * editor tests begin with editor(), which opens that slayer's Slayer Editor Options from the main
 * menu. Many steps wait with tick lines after chat answers or before clicking a reopened main
 * menu, and the clicks after them keep that order.
 */
package us.zenravio.kingslayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import us.zenravio.kingslayer.Inventorys.ChooseSlayerOrKitsInventory;
import us.zenravio.kingslayer.Kits.Healer;
import us.zenravio.kingslayer.Main.KingSlayer;

/** Jobs 13-24: the admin menus, opened with /kingslayer and clicked as the admin does. */
class MenusTest extends ServerTestBase {
    Player steve;

    @Override
    protected void writeConfig() throws IOException {
        // Runs before the server starts, so the plugin loads with slayer 1, a zombie named
        // Grimbold with 100 health, already saved.
        writeSlayers(slayer(1, "Zombie", "Grimbold", 100));
    }

    @BeforeEach
    void admin() {
        // All clicks and chat lines below are sent as Steve, whom the class comment calls the
        // admin.
        steve = server.join("Steve", true);
    }

    private void editor() {
        // Right-clicking slot 9, slayer 1's tile in the main menu, opens its editor; the title
        // check stops a test at once if that route breaks.
        console("Steve /kingslayer", "Steve click 9 RIGHT");
        assertEquals("Slayer Editor Options", title(steve));
    }

    private String stored(String key) {
        // Gives null for a missing key, which the tests use to show that a menu stored nothing.
        return KingSlayer.config.getString("slayer.1." + key);
    }

    @Test
    void mainMenuTileSpawnsEditsChangesIconAndDeletes() {
        console("Steve /kingslayer", "tick 40");
        // With one slayer saved, its tile is in slot 9 and the oak button for a new slayer follows
        // in slot 10, which opens the entity picker.
        assertEquals("\u265b KingSlayer #1", itemName(steve, 9));
        assertTrue(lore(steve, 9).contains("\u56de Name: Grimbold"));
        assertEquals(Material.OAK_BUTTON, steve.getOpenInventory().getTopInventory().getItem(10).getType());
        console("Steve click 10");
        assertEquals("Select An Entity", title(steve));

        // Shift-left on the tile opens an icon picker where slot 13 stores CACTUS, and the tile
        // then shows that icon.
        console("Steve /kingslayer", "Steve click 9 SHIFT_LEFT", "Steve click 13");
        assertEquals("CACTUS", stored("icon"));
        assertEquals(Material.CACTUS, steve.getOpenInventory().getTopInventory().getItem(9).getType());

        // Left-click spawns slayer 1; deleting comes last so the slayer still exists for the
        // earlier steps.
        console("Steve click 9 LEFT", "tick 40");
        assertEquals(1, slayers(1).size());

        console("Steve /kingslayer", "Steve click 9 SHIFT_RIGHT");
        assertNull(KingSlayer.config.getConfigurationSection("slayer.1"));
    }

    @Test
    void clicksInTheAdminsOwnInventoryChangeNoChoice() {
        // Own slot 9 holds a real item so each click below lands on something, not an empty slot.
        steve.getInventory().setItem(9, new ItemStack(Material.STONE));
        console("Steve /kingslayer");
        // Shift-right on the menu's slot 9 deletes slayer 1, so the same click on the admin's own
        // slot 9 must not.
        console("Steve click " + ownSlot9() + " SHIFT_RIGHT");
        assertNotNull(KingSlayer.config.getConfigurationSection("slayer.1"), "the main menu deletes no slayer");
        // Each pair gives the editor click that opens one picker and the key that must stay unset
        // after a click on own slot 9; the ability picker lies one level deeper, so ability1 first
        // needs slot 12.
        for (String[] menu : new String[][] {{"10", "kit"}, {"42", "slayerMount"}, {"22", "deathAnimation"}, {"18", "particleTrail"}, {"11 LEFT", "passiveAbility"}, {"19", "ability1"}}) {
            editor();
            console("Steve click " + menu[0]);
            if (menu[1].equals("ability1")) console("Steve click 12");
            console("Steve click " + ownSlot9());
            assertNull(stored(menu[1]), menu[1]);
        }
        console("Steve /kingslayer", "tick 40", "Steve click 10");
        console("Steve click " + ownSlot9());
        assertNull(KingSlayer.config.getString("slayer.2.entity"), "the entity picker");
        // Slot 10 of the entity picker picks an entity and opens the preparation menu, whose slot
        // 37 opens its ability picker.
        console("Steve click 10", "Steve click 37");
        console("Steve click " + ownSlot9());
        assertNull(KingSlayer.config.getString("slayer.2.ability1"), "the preparation menu's ability picker");
    }

    /** The raw slot of the admin's own inventory slot 9 below the open menu. */
    private int ownSlot9() {
        // Raw slots below the menu begin with the player's slot 9, so a 54-slot menu gives raw
        // slot 54.
        return steve.getOpenInventory().getTopInventory().getSize();
    }

    @Test
    void globalAutomaticSpawnTakesIntervalPlaceAndToggle() {
        // Slot 53 left asks for the interval; 0 and "ten" are refused with their messages before 1
        // is taken.
        console("Steve /kingslayer", "Steve click 53 LEFT", "Steve say 0", "Steve say ten");
        assertTrue(saidContains(steve, "The maximum allowed is 60."));
        assertTrue(saidContains(steve, "Couldn't read this number!"));
        console("Steve say 1");
        assertEquals(1, KingSlayer.config.getInt("KingSlayer.SpawnIntervals"));

        // Right-click stores Steve's block position after the teleport, x 30 and y 64.
        console("Steve tp 30 64 -4", "Steve /kingslayer", "Steve click 53 RIGHT");
        assertEquals(30, KingSlayer.config.getInt("KingSlayer.GlobalSpawnX"));
        assertEquals(64, KingSlayer.config.getInt("KingSlayer.GlobalSpawnY"));

        console("Steve /kingslayer", "Steve click 53 SHIFT_LEFT");
        assertTrue(KingSlayer.config.getBoolean("KingSlayer.GlobalSpawning"));
        // 1260 ticks, 63 seconds at 20 ticks a second, is the wait after which a slayer must stand
        // at x 30.
        console("tick 1260");
        assertEquals(30, slayers(1).get(0).getLocation().getBlockX(), "a random slayer spawned at the global point");

        console("Steve /kingslayer", "Steve click 53 SHIFT_RIGHT");
        assertFalse(KingSlayer.config.getBoolean("KingSlayer.GlobalSpawning"));
    }

    @Test
    void timeLeftCommandBlockTakesNameOutputAndToggle() {
        // Left, right and shift-left on slot 45 set the command name, its output and the status,
        // with the main menu reopened before each.
        console("Steve /kingslayer", "Steve click 45 LEFT", "Steve say bosstime");
        console("Steve /kingslayer", "Steve click 45 RIGHT", "Steve say Soon: %time-formatted%");
        console("Steve /kingslayer", "Steve click 45 SHIFT_LEFT");
        assertEquals("bosstime", KingSlayer.config.getString("KingSlayer.checkTimeCMD"));
        assertEquals("Soon: %time-formatted%", KingSlayer.config.getString("KingSlayer.checkTimeOutput").replaceAll("\u00a7.", ""));
        assertFalse(KingSlayer.config.getBoolean("KingSlayer.checkTimeStatus"));
        console("Steve /kingslayer", "Steve click 45 SHIFT_RIGHT");
        set("slayer.1.statusAutomaticSpawn", true);
        KingSlayer.spawnAutomaticBossAlone(1);
        // One second after the timer starts, /bosstime, the name set above, fills %time-formatted%
        // with 02:59.
        console("tick 20", "Steve /bosstime 1");
        assertTrue(saidContains(steve, "Soon: 02:59"));
    }

    @Test
    void createAZombieAndASkeletonThroughThePreparationMenu() {
        console("Steve /kingslayer", "tick 40", "Steve click 10", "Steve click 10");
        assertEquals("Slayer Preparation", title(steve));
        // Slot 43 saves; with no name or health given it writes nothing under slayer.2.
        console("Steve click 43");
        assertNull(KingSlayer.config.getString("slayer.2.name"), "saving needs a name and health");

        // "None" is refused as a name and "Rotbeard" is taken.
        console("Steve click 4", "Steve say None", "Steve say Rotbeard");
        assertTrue(saidContains(steve, "That name is not allowed"));
        set("slayer.2.bossDrop", new ItemStack(Material.DIAMOND));
        console("tick 20");
        assertEquals(Material.GOLDEN_SWORD, steve.getOpenInventory().getTopInventory().getItem(25).getType(), "a boss drop leaves the damage button");
        // Health refuses 0 with the maximum message and "lots" as unreadable, keeping 250; damage
        // at slot 25 refuses 2000 and keeps 9.
        console("Steve click 34", "Steve say 0", "Steve say lots", "Steve say 250");
        assertTrue(saidContains(steve, "The maximum health allowed is"));
        console("tick 20", "Steve click 25", "Steve say 2000", "Steve say 9");
        assertTrue(saidContains(steve, "The maximum damage allowed is"));

        steve.getInventory().setItem(0, new ItemStack(Material.IRON_HELMET));
        // Raw slot 81 is 54 + 27, the first hotbar slot under a 54-slot menu, holding the helmet;
        // menu slot 13 then clears it.
        console("tick 20", "Steve click 81");
        assertEquals(Material.IRON_HELMET, KingSlayer.config.getItemStack("slayer.2.helmet").getType());
        console("Steve click 13");
        assertNull(KingSlayer.config.getItemStack("slayer.2.helmet"), "clicking the armour in the menu removes it");

        steve.getInventory().setItem(0, new ItemStack(Material.IRON_SWORD));
        // Slot 21 waits for an item, and dropping the held sword stores it as main hand while the
        // drop is cancelled.
        console("Steve click 21", "Steve drop", "tick 20");
        assertEquals(Material.IRON_SWORD, KingSlayer.config.getItemStack("slayer.2.mainHand").getType());
        assertEquals(Material.IRON_SWORD, steve.getInventory().getItem(0).getType(), "the drop is cancelled");
        steve.getInventory().setItem(21, new ItemStack(Material.STONE));
        // Own slot 21 is raw slot 66, so the click must not reach the menu's main-hand slot 21.
        console("Steve click " + (54 + 21 - 9));
        assertNotNull(KingSlayer.config.getItemStack("slayer.2.mainHand"), "slot 21 of his own inventory is not the menu's main hand");

        console("Steve click 37");
        assertEquals("Slayer Ability Inventory", title(steve));
        console("Steve click 9");
        console("Steve click 43", "tick 40");
        assertEquals("Rotbeard", KingSlayer.config.getString("slayer.2.name"));
        assertEquals(250, KingSlayer.config.getInt("slayer.2.health"));
        assertEquals(9, KingSlayer.config.getInt("slayer.2.slayerDamage"));
        assertNotNull(KingSlayer.config.getString("slayer.2.ability1"));
        console("Steve /kingslayer");
        // The new slayer's tile follows slayer 1's, in slot 10.
        assertTrue(lore(steve, 10).contains("\u56de Name: Rotbeard"));

        // With two slayers the new-slayer button moves to slot 11; slot 16 of the entity picker
        // gives a skeleton, saved as slayer 3 named Bones with 40 health.
        console("tick 40", "Steve click 11", "Steve click 16", "Steve click 4", "Steve say Bones", "tick 20", "Steve click 34", "Steve say 40", "tick 20", "Steve click 43");
        assertEquals("Bones", KingSlayer.config.getString("slayer.3.name"));
        assertTrue(KingSlayer.config.getString("slayer.3.entity").contains("Skeleton"));
    }

    @Test
    void editorTogglesCyclesAndPrompts() {
        editor();
        console("Steve click 16 LEFT", "Steve click 23", "Steve click 31", "Steve click 29 RIGHT");
        assertTrue(KingSlayer.config.getBoolean("slayer.1.allowedToLeaveFight"));
        assertTrue(KingSlayer.config.getBoolean("slayer.1.armorGlintStatus"));
        assertTrue(KingSlayer.config.getBoolean("slayer.1.endSong"));
        assertTrue(KingSlayer.config.getBoolean("slayer.1.bossBarStatus"));

        console("Steve click 9 LEFT");
        assertEquals("Default", stored("deathStyle").replaceAll("\u00a7.", ""));
        // Slot 53 switches the language, stored under slayer.0 rather than the slayer's slot, and
        // the lore of slot 17 turns Spanish at once.
        console("Steve click 53");
        assertEquals(KingSlayer.LANGUAGE_SPANISH, KingSlayer.config.getString("slayer.0.language"));
        assertTrue(lore(steve, 17).stream().anyMatch(l -> l.startsWith("- Próxima aparición en:")));

        // Slot 24 refuses -5 as health and keeps 75.
        console("Steve click 24", "Steve say -5", "Steve say 75");
        assertEquals(75, KingSlayer.config.getInt("slayer.1.health"));
        console("tick 40", "Steve click 25", "Steve say Grim the Second");
        assertEquals("Grim the Second", stored("name"));
        console("tick 40", "Steve click 39 LEFT", "Steve say kingslayer reload x");
        assertEquals("kingslayer reload x", stored("command1"));
        // The & code becomes § before storing, so "&c" is kept as "§c".
        console("tick 40", "Steve click 37 LEFT", "Steve say &cGone: %boss-name%");
        assertEquals("\u00a7cGone: %boss-name%", stored("despawnMessage_Defeat"));
        console("tick 40", "Steve click 35 RIGHT");
        assertEquals(2, KingSlayer.config.getInt("slayer.1.walkSpeed"));
    }

    @Test
    void npcSkinItemStoresValueAndSignature() {
        editor();
        console("Steve click 34 LEFT", "Steve say skinvalue123");
        assertEquals("skinvalue123", stored("skinValue"));
        console("tick 20", "Steve click 34 RIGHT", "Steve say signature456");
        assertEquals("signature456", stored("skinSignature"));
    }

    @Test
    void editorShowsThePassiveIntervalAndDeathAnimationTheFightUses() {
        editor();
        // With neither value in the config, the editor shows a 3-second interval and the Dark
        // Decent animation.
        assertTrue(lore(steve, 11).contains("\u269c Interval: 3 seconds RIGHT CLICK"));
        assertTrue(lore(steve, 22).contains("Current animation: Dark Decent"));
        // The picker marks the current animation at slot 11; slot 9 stores Buried Alive.
        console("Steve click 22");
        assertTrue(itemName(steve, 11).endsWith("(SELECTED)"));
        console("Steve click 9");
        assertEquals("Buried Alive", stored("deathAnimation").replaceAll("\u00a7.", ""));
    }

    @Test
    void kitsArePickedAndTheKitEditorTakesValuesAtOnce() {
        editor();
        console("Steve click 10", "Steve click 11 LEFT");
        assertEquals("Assassin", stored("kit").replaceAll("\u00a7.", ""));
        // Right on slot 10 opens the kit editor; slot 13's answer 12 is set in the Healer field
        // and in slayer.0 together, after 0 and "abc" are refused.
        console("Steve click 10 RIGHT", "Steve click 13", "Steve say 0", "Steve say abc", "Steve say 12");
        assertTrue(saidContains(steve, "The maximum number allowed is 1024."));
        assertEquals(12, Healer.HealerWeaponDamage);
        assertEquals(12, KingSlayer.config.getInt("slayer.0.weaponDamageForHealer"));
    }

    @Test
    void passivesAreSwitchedOnAndOff() {
        editor();
        // Slot 9 turns Fireballs on and slot 10 twice turns Thunderstorm on then off, so only
        // Fireballs has a key, made from passiveAbility and its coloured name.
        console("Steve click 11 LEFT", "Steve click 9", "Steve click 10", "Steve click 10");
        assertNotNull(stored("passiveAbility\u00a7cFireballs"));
        assertNull(stored("passiveAbility\u00a71Thunderstorm"));
    }

    @Test
    void abilitiesArePickedOrSetToNone() {
        editor();
        console("Steve click 19", "Steve click 12", "Steve click 9");
        assertNotNull(stored("ability1"));
        // Slot 30 of the ability picker sets the ability to None.
        console("Steve click 12", "Steve click 30");
        assertEquals("None", stored("ability1").replaceAll("\u00a7.", ""));
    }

    @Test
    void particleTrailAndMountPickersMarkTheChoice() {
        editor();
        console("Steve click 18", "Steve click 12");
        assertTrue(itemName(steve, 12).endsWith("(SELECTED)"));
        assertFalse(itemName(steve, 9).endsWith("(SELECTED)"));
        editor();
        console("Steve click 42", "Steve click 13");
        assertEquals("Pig", stored("slayerMount").replaceAll("\u00a7.", ""));
        assertTrue(itemName(steve, 13).endsWith("(SELECTED)"));
    }

    @Test
    void dropEditorCreatesAndEditsADrop() {
        editor();
        // Slot 20 opens the drop editor; after slot 0 and slot 15 twice, drop 0 has position 1.
        console("Steve click 20", "Steve click 0", "Steve click 15", "Steve click 15");
        assertEquals(1, KingSlayer.config.getInt("slayer.1.drops.0.dropPosition"));
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        console("Steve click 0 LEFT", "Steve drop", "tick 20");
        assertEquals(Material.DIAMOND, KingSlayer.config.getItemStack("slayer.1.drops.0.drop").getType());
        // Right asks for the chance, refusing 101 and keeping 40; middle sets minimum damage, the
        // drop key the position, shift-left the sound.
        console("Steve click 0 RIGHT", "Steve say 101", "tick 20", "Steve click 0 RIGHT", "Steve say 40", "tick 20");
        assertEquals(40, KingSlayer.config.getInt("slayer.1.drops.0.dropChance"));
        console("Steve click 0 MIDDLE", "Steve say 8", "tick 20", "Steve click 0 DROP", "Steve say 2", "tick 20", "Steve click 0 SHIFT_LEFT");
        assertEquals(8, KingSlayer.config.getInt("slayer.1.drops.0.minimumDamage"));
        assertEquals(2, KingSlayer.config.getInt("slayer.1.drops.0.dropPosition"));
        assertTrue(KingSlayer.config.getBoolean("slayer.1.drops.0.playSound"));
        console("Steve click 48", "Steve click 45");
        assertFalse(KingSlayer.config.getBoolean("slayer.1.dropStyle"));
        assertTrue(KingSlayer.config.getBoolean("slayer.1.dropRequirement"));
        // Control-drop on slot 0 removes drop 0 entirely.
        console("Steve click 0 CONTROL_DROP");
        assertNull(KingSlayer.config.getConfigurationSection("slayer.1.drops.0"));
    }

    @Test
    void musicPicksPreviewsAndRemovesASong() {
        editor();
        console("Steve click 13", "Steve click 15 LEFT");
        assertEquals("The Entertainer", stored("song"));
        editor();
        // Right on slot 9 previews the song, which has ended with its closing message after 200
        // ticks.
        console("Steve click 13", "Steve click 9 RIGHT");
        assertTrue(saidContains(steve, "Song preview has started."));
        console("tick 200");
        assertTrue(saidContains(steve, "What a great song!"));
        editor();
        console("Steve click 13", "Steve click 30");
        assertEquals("None", stored("song"));
        editor();
        // With no own song set, shift-left on slot 4 must log no WARNING or SEVERE line.
        console("Steve click 13", "Steve click 4 SHIFT_LEFT");
        assertFalse(server.log.stream().anyMatch(l -> l.contains("WARNING") || l.contains("SEVERE")), "no own song to preview yet: " + server.log);
        editor();
        console("Steve click 13", "Steve click 4 RIGHT", "Steve say MyTune", "tick 1");
        assertEquals("MyTune", stored("ownSong"));
    }

    @Test
    void chooseSlayerOrKitsOpensTheMainMenu() {
        ChooseSlayerOrKitsInventory.Inventory(steve);
        // Stays -1 if no name matches; otherwise it ends at the last slot whose name contains
        // Slayer.
        int slayerButton = -1;
        for (int i = 0; i < steve.getOpenInventory().getTopInventory().getSize(); i++) {
            String name = itemName(steve, i);
            if (name != null && name.contains("Slayer")) slayerButton = i;
        }
        console("Steve click " + slayerButton);
        assertEquals("KingSlayer Inventory", title(steve));
    }
}
