// Stand-in for Bukkit's InventoryView: the inventory a player has open, titled as it.
package org.bukkit.inventory;

public class InventoryView {
    public final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public String getTitle() {
        return top.title;
    }
}
