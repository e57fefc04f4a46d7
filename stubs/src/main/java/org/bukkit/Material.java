// Stand-in for Bukkit's Material: the names the plug-in uses, the ground and a few goods.
package org.bukkit;

/**
 * Far fewer constants than Bukkit's Material.
 */
public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, CHEST,
    WHITE_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, LIME_CONCRETE,
    DIAMOND, DIAMOND_SWORD, IRON_INGOT, APPLE, BREAD
}
