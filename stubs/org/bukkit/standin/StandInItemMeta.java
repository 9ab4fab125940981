// Stand-in for the Spigot server's item meta (no registry serves it): one class serves every item,
// leather colour and head profile included.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.Color;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandInItemMeta implements LeatherArmorMeta, SkullMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private Color color;
    private Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
    private StandInDataContainer data = new StandInDataContainer();
    private GameProfile profile;

    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable && color == null && modifiers.isEmpty() && profile == null;
    }

    @Override public boolean hasDisplayName() { return displayName != null; }

    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }

    @Override public void setDisplayName(String name) { displayName = name; }

    @Override public boolean hasLore() { return lore != null; }

    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The ignoreLevelRestriction flag is ignored, so any level is stored and the result only
        // says whether the stored level changed. Bukkit's meta instead returns false without
        // storing a level outside the enchantment's start and maximum levels unless the flag is
        // true.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }

    @Override public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }

    @Override public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags); }

    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }

    @Override public boolean isUnbreakable() { return unbreakable; }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        // Every modifier is accepted and reported as added, even one already applied. Bukkit's
        // meta throws IllegalArgumentException when a modifier with the same UUID is already
        // applied.
        return modifiers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(modifier);
    }

    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override public Color getColor() { return color; }

    @Override public void setColor(Color color) { this.color = color; }

    @Override public boolean hasOwner() { return profile != null; }

    /** The head's texture, as the profile carries it. */
    public String getTexture() {
        Property textures = profile == null ? null : profile.getProperties().get("textures");
        return textures == null ? null : textures.getValue();
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
            copy.modifiers = new LinkedHashMap<>(modifiers);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getKey(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) map.put("ItemFlags", new ArrayList<>(flags.stream().map(Enum::name).toList()));
        if (unbreakable) map.put("Unbreakable", true);
        if (color != null) map.put("color", color);
        if (profile != null) map.put("skull-texture", getTexture());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static StandInItemMeta deserialize(Map<String, Object> map) {
        StandInItemMeta meta = new StandInItemMeta();
        meta.displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> lore) meta.lore = new ArrayList<>(lore.stream().map(String::valueOf).toList());
        if (map.get("enchants") instanceof Map<?, ?> e) e.forEach((k, v) -> meta.enchants.put(Enchantment.getByKey((String) k), (Integer) v));
        if (map.get("ItemFlags") instanceof List<?> f) f.forEach(name -> meta.flags.add(ItemFlag.valueOf((String) name)));
        meta.unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
        meta.color = (Color) map.get("color");
        if (map.get("skull-texture") instanceof String texture) {
            meta.profile = new GameProfile(UUID.randomUUID(), null);
            meta.profile.getProperties().put("textures", new Property("textures", texture));
        }
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only the serialized fields, so attribute modifiers and persistent data
        // never affect it. Bukkit's meta compares those too.
        return o instanceof StandInItemMeta m && serialize().equals(m.serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }

    @Override
    public String toString() {
        return serialize().toString();
    }
}
