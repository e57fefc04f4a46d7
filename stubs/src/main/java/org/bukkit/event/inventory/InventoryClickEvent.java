// Stand-in for Bukkit's InventoryClickEvent: a click on one slot of a player's open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player who;
    private final Inventory clicked;
    private final int slot;
    private final boolean shift;
    public Result result = Result.DEFAULT;

    public InventoryClickEvent(InventoryView view, Player who, Inventory clicked, int slot, boolean shift) {
        this.view = view;
        this.who = who;
        this.clicked = clicked;
        this.slot = slot;
        this.shift = shift;
    }

    public Inventory getInventory() { return view.top; }
    public InventoryView getView() { return view; }
    public Inventory getClickedInventory() { return clicked; }
    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
    public Player getWhoClicked() { return who; }
    public boolean isShiftClick() { return shift; }
    /**
     * Only stores the result, and isCancelled stays as it was, whereas in Bukkit a DENY result
     * also makes the event count as cancelled.
     */
    public void setResult(Result result) { this.result = result; }
}
