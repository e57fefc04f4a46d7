// Stand-in for Bukkit's Location: a world and three coordinates.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location clone() {
        return new Location(world, x, y, z);
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockZ() { return (int) Math.floor(z); }

    /** The block this location lies in; "+ 0.0" keeps -0.0 from making a second key for 0. */
    public Block getBlock() {
        return new Block(new Location(world, Math.floor(x) + 0.0, Math.floor(y) + 0.0, Math.floor(z) + 0.0));
    }

    @Override
    public boolean equals(Object o) {
        // Compares coordinates with == and has no yaw or pitch; Bukkit's also compares yaw and
        // pitch, and coordinates by bit pattern.
        return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
