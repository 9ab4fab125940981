// Stand-in for the Spigot API (no registry serves it): a leather item's colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    Color getColor();

    void setColor(Color color);
}
