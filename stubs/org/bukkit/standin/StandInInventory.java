// Stand-in for the Spigot server's inventories (no registry serves it): a chest menu, or a
// player's or mob's inventory (36 slots, armour 36-39, off hand 40).
package org.bukkit.standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private static final int BOOTS = 36, LEGGINGS = 37, CHESTPLATE = 38, HELMET = 39, OFF_HAND = 40;

    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;
    private int heldSlot;

    public StandInInventory(InventoryType type, InventoryHolder holder, int size, String title) {
        this.type = type;
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[type == InventoryType.PLAYER ? 41 : size];
    }

    public String getTitle() { return title; }

    @Override public int getSize() { return type == InventoryType.PLAYER ? 36 : items.length; }

    @Override public ItemStack getItem(int index) { return items[index]; }

    @Override public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item; }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // Each stack takes a whole empty slot; unlike Bukkit, it is never merged into a
            // matching stack.
            int free = firstEmpty();
            if (free < 0) leftOver.put(i, stacks[i]);
            else items[free] = stacks[i];
        }
        return leftOver;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < getSize(); i++) {
            if (items[i] == null) return i;
        }
        return -1;
    }

    @Override public ItemStack[] getContents() { return Arrays.copyOf(items, items.length); }

    @Override
    public void setContents(ItemStack[] contents) {
        Arrays.fill(items, null);
        // Extra entries are dropped silently; Bukkit throws IllegalArgumentException when the
        // array is larger than the inventory.
        for (int i = 0; i < Math.min(contents.length, items.length); i++) setItem(i, contents[i]);
    }

    @Override public void clear() { Arrays.fill(items, null); }

    @Override public InventoryType getType() { return type; }

    @Override public InventoryHolder getHolder() { return holder; }

    @Override public int getHeldItemSlot() { return heldSlot; }

    @Override public void setHeldItemSlot(int slot) { heldSlot = slot; }

    @Override public ItemStack getHelmet() { return items[HELMET]; }

    @Override public void setHelmet(ItemStack item) { setItem(HELMET, item); }

    @Override public ItemStack getChestplate() { return items[CHESTPLATE]; }

    @Override public void setChestplate(ItemStack item) { setItem(CHESTPLATE, item); }

    @Override public ItemStack getLeggings() { return items[LEGGINGS]; }

    @Override public void setLeggings(ItemStack item) { setItem(LEGGINGS, item); }

    @Override public ItemStack getBoots() { return items[BOOTS]; }

    @Override public void setBoots(ItemStack item) { setItem(BOOTS, item); }

    @Override public ItemStack getItemInMainHand() { return items[heldSlot] == null ? new ItemStack(Material.AIR) : items[heldSlot]; }

    @Override public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }

    @Override public ItemStack getItemInOffHand() { return items[OFF_HAND] == null ? new ItemStack(Material.AIR) : items[OFF_HAND]; }

    @Override public void setItemInOffHand(ItemStack item) { setItem(OFF_HAND, item); }
}
