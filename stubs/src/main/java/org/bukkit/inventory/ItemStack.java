// Stand-in for Bukkit's ItemStack: type, amount, meta and enchantments, copied together.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(ItemStack other) {
        this(other.type, other.amount);
        meta = other.getItemMeta();
        enchantments.putAll(other.enchantments);
    }

    public ItemStack clone() {
        return new ItemStack(this);
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * Always returns a copy of a meta, even for AIR, where Bukkit gives null.
     */
    public ItemMeta getItemMeta() { return new ItemMeta(meta); }
    public void setItemMeta(ItemMeta meta) { this.meta = new ItemMeta(meta); }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** Equal in all but the amount. */
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && o.meta.equals(meta) && o.enchantments.equals(enchantments);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && isSimilar(s) && s.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta, enchantments);
    }

    @Override
    public String toString() {
        return type + " x" + amount + meta + (enchantments.isEmpty() ? "" : " " + enchantments);
    }
}
