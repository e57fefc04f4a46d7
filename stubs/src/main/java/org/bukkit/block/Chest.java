// Stand-in for Bukkit's Chest block state.
package org.bukkit.block;

import org.bukkit.Location;

public class Chest {
    private final Location loc;

    public Chest(Location loc) {
        this.loc = loc;
    }

    public Location getLocation() {
        return loc.clone();
    }
}
