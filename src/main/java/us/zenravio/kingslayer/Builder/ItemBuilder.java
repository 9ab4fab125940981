/*
 * Chained setters edit the one ItemMeta taken at construction, and build writes that meta back to
 * the ItemStack. Until build is called, the stack sees none of the edits.
 */
package us.zenravio.kingslayer.Builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemBuilder {

    /**
     * build hands out this same object every time, so a second build after more setters also
     * changes the stack returned by the first.
     */
    private final ItemStack item;
    private final ItemMeta meta;

    // An unknown material name in config.yml gives null; the item then shows as a barrier.
    public ItemBuilder(Material material) {
        this.item = new ItemStack(material == null ? Material.BARRIER : material);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder setDisplayName(String name) {
        meta.setDisplayName(name);
        return this;
    }

    public ItemBuilder addLore(String... lines) {
        // New lines go after any lore already present: each call adds lines and never replaces
        // them.
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.addAll(Arrays.asList(lines));
        meta.setLore(lore);
        return this;
    }

    public ItemBuilder addItemFlags(ItemFlag... flags) {
        meta.addItemFlags(flags);
        return this;
    }

    // Level 1 on any item, for the glint.
    public ItemBuilder addEnchant(Enchantment enchantment) {
        meta.addEnchant(enchantment, 1, true);
        return this;
    }

    public ItemBuilder setColor(Color color) {
        // For any meta other than leather armour the colour is ignored and the builder is returned
        // unchanged.
        if (meta instanceof LeatherArmorMeta leather) leather.setColor(color);
        return this;
    }

    public ItemBuilder setUnbreakable(boolean unbreakable) {
        meta.setUnbreakable(unbreakable);
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
