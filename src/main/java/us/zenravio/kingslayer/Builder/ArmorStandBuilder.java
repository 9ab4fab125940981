/*
 * Collects armor stand settings through chained setters and applies them all in one build call,
 * which spawns the stand at the stored location in the world passed in. Unset fields keep their
 * defaults: visible, with gravity, not a marker, name hidden. A null name or helmet is skipped
 * rather than applied. With spin on, build also starts a task that runs every tick.
 */
package us.zenravio.kingslayer.Builder;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Main.KingSlayer;

public class ArmorStandBuilder {

    /**
     * Must be set before build, because world.spawn uses it as it is.
     */
    private Location location;
    private boolean visible = true;
    private boolean gravity = true;
    private boolean marker = false;
    private String customName;
    private boolean customNameVisible = false;
    private ItemStack helmet;
    private boolean spin = false;

    public ArmorStandBuilder setLocation(Location location) {
        this.location = location;
        return this;
    }

    public ArmorStandBuilder setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ArmorStandBuilder setGravity(boolean gravity) {
        this.gravity = gravity;
        return this;
    }

    public ArmorStandBuilder setMarker(boolean marker) {
        this.marker = marker;
        return this;
    }

    public ArmorStandBuilder setCustomName(String customName) {
        this.customName = customName;
        return this;
    }

    public ArmorStandBuilder setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
        return this;
    }

    public ArmorStandBuilder setHelmet(ItemStack helmet) {
        this.helmet = helmet;
        return this;
    }

    public ArmorStandBuilder enableSpin(boolean spin) {
        this.spin = spin;
        return this;
    }

    public ArmorStand build(World world) {
        // Each setting below is applied to the stand after it has spawned.
        ArmorStand stand = world.spawn(location, ArmorStand.class);
        stand.setVisible(visible);
        stand.setGravity(gravity);
        stand.setMarker(marker);
        if (customName != null) stand.setCustomName(customName);
        stand.setCustomNameVisible(customNameVisible);
        if (helmet != null) stand.getEquipment().setHelmet(helmet);

        // A spinning stand turns its head a little every tick until it is gone.
        if (spin) {
            // A delay of 0 and a period of 1 start the turning on this tick and repeat it every
            // tick, so KingSlayer.plugin must already be assigned.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // isValid turns false once the stand is removed or dead, and the task then
                    // cancels itself, so it never outlives its stand.
                    if (!stand.isValid()) {
                        cancel();
                        return;
                    }
                    // EulerAngle values are radians: 0.2 per tick at 20 ticks a second is 4
                    // radians a second, one full turn in about 31 ticks.
                    stand.setHeadPose(stand.getHeadPose().add(0, 0.2, 0));
                }
            }.runTaskTimer(KingSlayer.plugin, 0, 1);
        }
        return stand;
    }
}
