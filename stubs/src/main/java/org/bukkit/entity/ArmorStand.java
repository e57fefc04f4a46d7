// Stand-in for Bukkit's ArmorStand: spawned visible, with the flags the plug-in sets.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    public boolean gravity = true, canPickupItems = true, customNameVisible, visible = true;
    public String customName;

    public ArmorStand(Location loc) {
        super(EntityType.ARMOR_STAND, loc);
    }

    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setCanPickupItems(boolean pickup) { this.canPickupItems = pickup; }
    public void setCustomName(String name) { this.customName = name; }
    public void setCustomNameVisible(boolean shown) { this.customNameVisible = shown; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }

    @Override
    public String toString() {
        return "ARMOR_STAND at " + loc + (visible ? " visible" : " invisible") + " name " + customName;
    }
}
