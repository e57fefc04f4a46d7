// Stand-in for Bukkit's Entity: a type, an id and a position in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final UUID uuid;
    public Location loc;

    public Entity(EntityType type, UUID uuid, Location loc) {
        this.type = type;
        this.uuid = uuid;
        this.loc = loc;
    }

    public Entity(EntityType type, Location loc) {
        this(type, UUID.randomUUID(), loc);
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return loc.clone();
    }

    public World getWorld() {
        return loc.getWorld();
    }

    public void remove() {
        loc.getWorld().entities.remove(this);
    }
}
