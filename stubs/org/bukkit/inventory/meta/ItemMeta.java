// Stand-in for the Spigot API (no registry serves it): an item's name, lore, enchantments, flags and data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Lacks Spigot's removeEnchant, hasItemFlag, removeItemFlags and getAttributeModifiers, so those
 * cannot be read back or undone here.
 */
public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    Map<Enchantment, Integer> getEnchants();

    boolean hasEnchants();

    void addItemFlags(ItemFlag... flags);

    Set<ItemFlag> getItemFlags();

    void setUnbreakable(boolean unbreakable);

    boolean isUnbreakable();

    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);

    PersistentDataContainer getPersistentDataContainer();

    ItemMeta clone();
}
