// Stand-in for Bukkit's Item: a stack lying on the ground.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack item;

    public Item(Location loc, ItemStack item) {
        super(EntityType.DROPPED_ITEM, loc);
        this.item = new ItemStack(item);
    }

    public ItemStack getItemStack() {
        return item;
    }

    @Override
    public String toString() {
        return "DROPPED_ITEM at " + loc + " " + item.getType() + " x" + item.getAmount();
    }
}
