/*
 * Checks how killing slot 1 hands out its configured drops: by damager rank, into inventories or
 * onto the ground, held back by chance, minimum damage or arena range, and as commands run per
 * player. killGrimbold is the shared fight. It joins Steve and Alex if a test has not already done
 * so, spawns a 20-health Grimbold and has both players damage it. Tests describe each drop with
 * drop(), which writes the item, chance and position under drops.<id>, plus any extra keys set
 * directly. groundItems and the players' chat then show who received what.
 */
package us.zenravio.kingslayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;


/** The end of a fight hands out loot as the drop editor configured it (LootLogic). */
class LootTest extends ServerTestBase {
    /**
     * These start out null and are filled by joinBoth, so a test can join the players early to
     * prepare their inventories before the kill.
     */
    Player steve, alex;

    @Override
    protected void writeConfig() throws IOException {
        // Grimbold has only 20 health so the scripted hits in killGrimbold kill him.
        writeSlayers(slayer(1, "Zombie", "Grimbold", 20) + "    kit: \u00a7eVanilla\n");
    }

    /** Steve deals 15, Alex 3: Steve is the top damager, Alex second. */
    private void killGrimbold() {
        // Joins only if no test did so already, so inventories prepared beforehand belong to the
        // same players.
        if (steve == null) joinBoth();
        console("Steve /kingslayer spawnatplayer Steve 1", "tick 45");
        LivingEntity grimbold = slayers(1).get(0);
        grimbold.damage(5, steve);
        console("tick 3");
        grimbold.damage(3, alex);
        console("tick 3");
        // Health goes 20 to 15 (Steve), 12 (Alex), then 7, 2 and dead on Steve's third 5-point hit
        // here, leaving Alex second in damage.
        for (int i = 0; i < 3; i++) {
            grimbold.damage(5, steve);
            console("tick 3");
        }
        assertTrue(grimbold.isDead());
        // The 40 ticks let the loot be handed out before the test checks it.
        console("tick 40");
    }

    private void joinBoth() {
        steve = server.join("Steve", true);
        alex = server.join("Alex", false);
    }

    private long groundItems(Material type) {
        // Counts the dropped item entities of one material lying in the world.
        return server.getWorld("world").getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == type).count();
    }

    private void drop(int id, ItemStack item, int chance, int position) {
        set("slayer.1.drops." + id + ".drop", item);
        set("slayer.1.drops." + id + ".dropChance", chance);
        set("slayer.1.drops." + id + ".dropPosition", position);
    }

    @Test
    void aTopDamagerItemDropGoesToTheTopDamagerOnly() {
        drop(0, new ItemStack(Material.DIAMOND), 100, 1);
        set("slayer.1.drops.0.dropMessage", "You got the diamond");
        killGrimbold();
        assertEquals(1, groundItems(Material.DIAMOND));
        assertTrue(saidContains(steve, "You got the diamond"));
        assertFalse(saidContains(alex, "You got the diamond"));
    }

    @Test
    void anInventoryDropThatDoesNotFitIsClaimable() {
        drop(0, new ItemStack(Material.DIAMOND), 100, -1);
        set("slayer.1.dropStyle", false);
        joinBoth();
        // Filling all 36 main inventory slots leaves Steve no room, so his diamond cannot be
        // placed there.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(Material.STONE));
        killGrimbold();
        assertEquals(Material.DIAMOND, alex.getInventory().getItem(0).getType(), "a free slot takes the drop");
        assertEquals(0, groundItems(Material.DIAMOND));

        console("Steve /claim");
        assertTrue(saidContains(steve, "Your inventory is still too full!"));
        // Freeing slot 5 lets the next claim put the diamond there.
        steve.getInventory().setItem(5, null);
        console("Steve /claim");
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(5).getType());
    }

    @Test
    void aDropIsHeldBackByChanceMinimumDamageAndArena() {
        drop(0, new ItemStack(Material.DIAMOND), 100, -1);
        set("slayer.1.drops.0.minimumDamage", 10);
        drop(1, new ItemStack(Material.IRON_SWORD), 100, -1);
        set("slayer.1.drops.1.dropChance", 0);
        drop(2, new ItemStack(Material.GOLDEN_AXE), 100, 2);
        set("slayer.1.dropRequirement", true);
        killGrimbold();
        assertEquals(1, groundItems(Material.DIAMOND), "only Steve dealt 10");
        assertEquals(0, groundItems(Material.IRON_SWORD), "a 0 % drop never drops");
        assertEquals(1, groundItems(Material.GOLDEN_AXE), "rank 2 is Alex");
    }

    @Test
    void aDamagerOutsideTheArenaGetsNothingWhenTheArenaIsRequired() {
        drop(0, new ItemStack(Material.DIAMOND), 100, -1);
        set("slayer.1.dropRequirement", true);
        joinBoth();
        console("Steve /kingslayer spawnatplayer Steve 1", "tick 45");
        LivingEntity grimbold = slayers(1).get(0);
        grimbold.damage(5, alex);
        // Alex hits once and is then moved to 500, 500, outside the arena, before Steve lands the
        // killing hits.
        console("tick 3", "Alex tp 500 64 500");
        for (int i = 0; i < 4; i++) {
            grimbold.damage(5, steve);
            console("tick 3");
        }
        console("tick 40");
        assertEquals(1, groundItems(Material.DIAMOND));
        assertTrue(saidContains(alex, "within the battle arena range"));
    }

    @Test
    void aCommandDropRunsWithThePlayersName() {
        set("slayer.1.drops.0.commandDrop", true);
        set("slayer.1.drops.0.commandForCommandDrop", "kingslayer reload loot_%player%");
        set("slayer.1.drops.0.dropChance", 100);
        killGrimbold();
        // %player% is replaced for each receiving player, so the reload runs once for Steve and
        // once for Alex.
        assertTrue(logContains("loot_Steve.yml"));
        assertTrue(logContains("loot_Alex.yml"));
    }
}
