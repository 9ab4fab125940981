// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setVisible(boolean visible);

    boolean isVisible();

    void setMarker(boolean marker);

    boolean isMarker();

    void setSmall(boolean small);

    org.bukkit.util.EulerAngle getHeadPose();

    void setHeadPose(org.bukkit.util.EulerAngle pose);
}
