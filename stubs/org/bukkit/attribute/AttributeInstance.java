// Stand-in for the Spigot API (no registry serves it): an entity's attribute value.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);

    double getValue();
}
