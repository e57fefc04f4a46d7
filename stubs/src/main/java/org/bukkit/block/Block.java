// Stand-in for Bukkit's Block: a whole-coordinate location whose type the world keeps.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
    private final Location loc;

    public Block(Location loc) {
        this.loc = loc;
    }

    public Material getType() {
        return loc.getWorld().blocks.getOrDefault(loc, flat());
    }

    public void setType(Material type) {
        if (type == flat()) loc.getWorld().blocks.remove(loc);
        else loc.getWorld().blocks.put(loc.clone(), type);
    }

    private Material flat() {
        return loc.getY() < 64 ? Material.STONE : Material.AIR;
    }

    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    public boolean isPassable() {
        return getType() == Material.AIR;
    }

    /**
     * Null unless the block is a chest; Bukkit's getState never returns null.
     */
    public Object getState() {
        return getType() == Material.CHEST ? new Chest(getLocation()) : null;
    }

    public Location getLocation() {
        return loc.clone();
    }

    public Block getRelative(int x, int y, int z) {
        return new Block(new Location(loc.getWorld(), loc.getX() + x, loc.getY() + y, loc.getZ() + z));
    }
}
