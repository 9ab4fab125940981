// Stand-in for the Spigot API (no registry serves it): particles are accepted and change nothing; the two that need data refuse to spawn without it.
package org.bukkit;

public enum Particle {
    BLOCK_CRACK, BUBBLE_POP, CLOUD, CRIT, CRIT_MAGIC, DOLPHIN, DRAGON_BREATH, DRIPPING_HONEY, DRIP_LAVA, ELECTRIC_SPARK, ENCHANTMENT_TABLE, END_ROD, EXPLOSION_HUGE, EXPLOSION_LARGE, EXPLOSION_NORMAL, FIREWORKS_SPARK, FLAME, FLASH, HEART, LAVA, NAUTILUS, NOTE, PORTAL, REDSTONE, SLIME, SMOKE_LARGE, SMOKE_NORMAL, SNOWBALL, SNOWFLAKE, SOUL, SOUL_FIRE_FLAME, SPIT, SQUID_INK, TOTEM, VILLAGER_ANGRY, WATER_BUBBLE, WATER_SPLASH;

    public Class<?> getDataType() {
        return this == REDSTONE ? DustOptions.class : this == BLOCK_CRACK ? org.bukkit.block.data.BlockData.class : Void.class;
    }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        public Color getColor() {
            return color;
        }

        public float getSize() {
            return size;
        }
    }
}
