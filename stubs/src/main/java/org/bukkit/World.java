// Stand-in for Bukkit's World: flat (STONE below y=64, AIR above) unless a block was set.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    /** Blocks that differ from the flat world, by block location. */
    public final Map<Location, Material> blocks = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity entity = type == EntityType.ARMOR_STAND ? new ArmorStand(loc) : new Entity(type, loc);
        entities.add(entity);
        return entity;
    }

    public Item dropItem(Location loc, ItemStack item) {
        Item dropped = new Item(loc, item);
        entities.add(dropped);
        return dropped;
    }

    /** Entities whose position is within dx, dy, dz of loc, bounds included. */
    public List<Entity> getNearbyEntities(Location loc, double dx, double dy, double dz) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : entities) {
            Location p = e.getLocation();
            if (Math.abs(p.getX() - loc.getX()) <= dx && Math.abs(p.getY() - loc.getY()) <= dy
                    && Math.abs(p.getZ() - loc.getZ()) <= dz) near.add(e);
        }
        return near;
    }
}
