// Stand-in for the Spigot API (no registry serves it): the enchantments the plug-in names.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment ARROW_DAMAGE = new Enchantment("power") { }, SILK_TOUCH = new Enchantment("silk_touch") { };

    private final String key;

    protected Enchantment(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static Enchantment getByKey(String key) {
        return ARROW_DAMAGE.key.equals(key) ? ARROW_DAMAGE : SILK_TOUCH.key.equals(key) ? SILK_TOUCH : null;
    }
}
