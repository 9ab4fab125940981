/*
 * Gives a living slayer a leather helmet that keeps changing colour. Each preset hands its colours
 * and tick period to one repeating task, which puts a freshly made, unbreakable, dyed helmet on
 * the slayer each period and stops once the slayer is dead.
 */
package us.zenravio.kingslayer.Spawn;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * The named helmet presets of slayer.<n>.customSkullValue.
 */
public class KingSkulls {

    private static ItemStack leatherHelmet(Color color) {
        ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
        LeatherArmorMeta meta = (LeatherArmorMeta) helmet.getItemMeta();
        meta.setColor(color);
        meta.setUnbreakable(true);
        helmet.setItemMeta(meta);
        return helmet;
    }

    // Cycles the slayer's helmet through the given colours, one step every period ticks, while it lives.
    private static void cycleHelmet(LivingEntity Slayer, long period, Color... colors) {
        new BukkitRunnable() {
            int step = 0;

            @Override
            public void run() {
                // Checked before every step, so the task ends on the first run after death.
                if (Slayer.isDead()) {
                    cancel();
                    return;
                }
                // step % colors.length wraps around the list, so with two colours the steps go 0,
                // 1, 0, 1 and so on.
                Slayer.getEquipment().setHelmet(leatherHelmet(colors[step++ % colors.length]));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, period);
    }

    public static void RainbowHelmet(LivingEntity Slayer) {
        // Seven colours at 2 ticks each take 14 ticks to cycle through once.
        cycleHelmet(Slayer, 2, Color.fromRGB(255, 0, 0), Color.fromRGB(255, 127, 0), Color.fromRGB(255, 255, 0), Color.fromRGB(0, 255, 0),
                Color.fromRGB(0, 0, 255), Color.fromRGB(75, 0, 130), Color.fromRGB(148, 0, 211));
    }

    public static void SirenHelmet(LivingEntity Slayer) {
        // Red and blue at 5 ticks each repeat every 10 ticks.
        cycleHelmet(Slayer, 5, Color.fromRGB(255, 0, 0), Color.fromRGB(0, 0, 255));
    }

    public static void Pandafe(LivingEntity Slayer) {
        // Black and white at 10 ticks each repeat every 20 ticks.
        cycleHelmet(Slayer, 10, Color.fromRGB(0, 0, 0), Color.fromRGB(255, 255, 255));
    }
}
