/*
 * Gives each test a fresh server with the plugin loaded: before each test it deletes the plugins
 * folder, lets the subclass write config.yml and starts a StandInServer in the working directory
 * with echo off, and after each test it stops it. Tests send console lines, then read results
 * through helpers that strip § colour codes from chat, titles, item names and lore, list a slot's
 * live slayers and change the config with an immediate save.
 */
package us.zenravio.kingslayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

/** Boots the stand-in server in a clean folder with the plug-in loaded from its plugin.yml, as the start command does. */
public abstract class ServerTestBase {
    protected StandInServer server;

    @BeforeEach
    void boot() throws Exception {
        // Deleting first drops the previous test's files; writeConfig runs after that and before
        // start, so the plugin reads that file when it loads.
        deleteTree(Path.of("plugins"));
        writeConfig();
        server = new StandInServer(new File("."));
        server.echo = false;
        server.start();
    }

    /** config.yml written before the start; none by default. */
    protected void writeConfig() throws IOException {
    }

    /** A finished slayer as the preparation menu saves it. */
    protected static String slayer(int slot, String entity, String name, int health) {
        // slayer(1, "Zombie", "Grimbold", 100) yields an entry keyed '1', indented two spaces with
        // four-space fields, entity "§aZombie" and a fixed slayerDamage of 6, to sit under
        // writeSlayers' "slayer:" line.
        return "  '" + slot + "':\n    entity: \u00a7a" + entity + "\n    name: " + name + "\n    health: " + health + "\n    slayerDamage: 6\n";
    }

    protected static void writeSlayers(String... slayers) throws IOException {
        writeFile("plugins/KingSlayer/config.yml", "slayer:\n" + String.join("", slayers));
    }

    protected static void writeFile(String path, String text) throws IOException {
        Path file = Path.of(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @AfterEach
    void shutdown() {
        server.stop();
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            // Files.walk lists a folder before its contents, so reverse order deletes every file
            // before its folder, which must be empty to delete.
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    protected void console(String... lines) {
        for (String line : lines) server.console(line);
    }

    /** What a player was sent, colour codes removed. */
    protected List<String> said(Player player) {
        return StandInEntity.of(player).received.stream().map(s -> s.replaceAll("\u00a7.", "")).toList();
    }

    protected boolean saidContains(Player player, String text) {
        return said(player).stream().anyMatch(s -> s.contains(text));
    }

    protected boolean logContains(String text) {
        return server.log.stream().anyMatch(s -> s.contains(text));
    }

    protected String title(Player player) {
        return player.getOpenInventory().getTitle().replaceAll("\u00a7.", "");
    }

    protected String itemName(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getTopInventory().getItem(slot);
        return item == null ? null : item.getItemMeta().getDisplayName().replaceAll("\u00a7.", "");
    }

    protected List<String> lore(Player player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore().stream().map(s -> s.replaceAll("\u00a7.", "")).toList();
    }

    /** The live slayers of a slot. */
    protected List<LivingEntity> slayers(int slot) {
        // Entries with a dead entity are left out, so only slayers still alive count.
        return Slayer.getSlayerBySlot.entrySet().stream().filter(e -> e.getValue() == slot && !e.getKey().isDead()).map(e -> e.getKey()).toList();
    }

    protected void set(String path, Object value) {
        // Saving at once puts the change in config.yml as well as in memory.
        KingSlayer.config.set(path, value);
        KingSlayer.plugin.saveConfig();
    }
}
