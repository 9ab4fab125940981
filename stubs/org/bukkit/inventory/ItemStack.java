// Stand-in for the Spigot API (no registry serves it): an item; its meta and the config map form it is saved in.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private StandInItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public ItemMeta getItemMeta() {
        if (type == null || type == Material.AIR) return null;
        return meta == null ? new StandInItemMeta() : meta.clone();
    }

    /**
     * Always true here, even on AIR; Bukkit returns false when the meta does not suit the
     * material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((StandInItemMeta) itemMeta).clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta itemMeta = getItemMeta();
        if (itemMeta == null) return;
        itemMeta.addEnchant(enchantment, level, true);
        setItemMeta(itemMeta);
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    /**
     * No "v" data-version key is written here; Bukkit's serialize adds one.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.getMaterial(String.valueOf(map.get("type"))), ((Number) map.getOrDefault("amount", 1)).intValue());
        if (map.get("meta") instanceof Map<?, ?> meta) item.meta = StandInItemMeta.deserialize((Map<String, Object>) meta);
        return item;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack i && i.type == type && i.amount == amount && hasItemMeta() == i.hasItemMeta() && (!hasItemMeta() || meta.equals(i.meta));
    }

    /**
     * Meta is left out of the hash here; Bukkit's hashCode also mixes in the meta's hash.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, amount);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
