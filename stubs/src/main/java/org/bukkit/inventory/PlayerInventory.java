// Stand-in for Bukkit's PlayerInventory: 36 slots, slot 0 is the main hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        return getItem(0);
    }
}
