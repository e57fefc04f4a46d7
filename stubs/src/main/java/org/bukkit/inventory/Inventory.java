// Stand-in for Bukkit's Inventory: stores copies of the stacks given, hands back the ones held.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    public final ItemStack[] items;
    public final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** A stack whose amount fell to 0 is gone, as on a real server. */
    public ItemStack getItem(int slot) {
        if (items[slot] != null && items[slot].getAmount() <= 0) items[slot] = null;
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : new ItemStack(item);
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    /** Fills stacks of the same item up to 64 first, then empty slots; gives back what does not fit, by argument. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int s = 0; s < stacks.length; s++) {
            ItemStack stack = stacks[s];
            int left = stack.getAmount();
            for (int i = 0; i < items.length && left > 0; i++) {
                if (getItem(i) == null || !items[i].isSimilar(stack)) continue;
                // Every item stacks to 64 here; Bukkit uses each material's own maximum stack
                // size.
                int n = Math.max(0, Math.min(left, 64 - items[i].getAmount()));
                items[i].setAmount(items[i].getAmount() + n);
                left -= n;
            }
            for (int i = 0; i < items.length && left > 0; i++) {
                if (getItem(i) != null) continue;
                items[i] = new ItemStack(stack);
                items[i].setAmount(Math.min(left, 64));
                left -= items[i].getAmount();
            }
            if (left > 0) {
                leftover.put(s, new ItemStack(stack));
                leftover.get(s).setAmount(left);
            }
        }
        return leftover;
    }
}
