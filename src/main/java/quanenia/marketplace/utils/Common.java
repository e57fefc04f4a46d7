/*
 * Static helpers used across the plug-in: '&' colour codes to chat colours, integer and double
 * checks that return false on NumberFormatException, Material names in words, handing items to a
 * player, and re-reading the config. setMain must run before reloadConfig, because main starts
 * null and reloadConfig calls it.
 */
package quanenia.marketplace.utils;

import java.util.UUID;

import quanenia.marketplace.DataConfig;
import quanenia.marketplace.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Common
{
    private static Main main;

    public static void setMain(Main main) {
        Common.main = main;
    }

    public static String colorchat(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Also true for "NaN" and "Infinity", which Double.parseDouble accepts, so a true result does
     * not mean a finite number.
     */
    public static boolean isDouble(String text) {
        try {
            Double.parseDouble(text);
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The material in words: DIAMOND_SWORD gives "Diamond Sword".
     */
    public static String getMaterialName(Material material) {
        StringBuilder name = new StringBuilder();
        for (String word : material.name().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return name.toString();
    }

    /**
     * Puts the item in the player's inventory and drops what does not fit at the player's feet.
     */
    public static void giveItem(Player player, ItemStack item) {
        // addItem returns the stacks it could not place, keyed by argument index; each leftover is
        // dropped at the player's location.
        player.getInventory().addItem(item).values().forEach(sisa -> player.getWorld().dropItem(player.getLocation(), sisa));
    }

    public static Player getPlayer(UUID uuid) {
        return Bukkit.getPlayer(uuid);
    }

    public static void reloadConfig() {
        main.reloadConfig();
        // DataConfig is handed main.getConfig() only after the reload, so it holds the re-read
        // values.
        DataConfig.setConfig(main.getConfig());
    }
}
