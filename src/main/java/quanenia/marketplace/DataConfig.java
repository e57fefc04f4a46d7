/*
 * Reads the plugin's chat texts and numeric limits from one Bukkit configuration held in a static
 * field, so every getter works only after setConfig has supplied it. Each text getter fetches its
 * key and passes it through Common.colorchat, so callers get text ready to send. Some getters
 * choose between related keys by a flag or a small option number. Callers put getPrefix in front
 * and fill placeholders such as {item} themselves.
 */
package quanenia.marketplace;

import java.util.ArrayList;
import java.util.List;

import quanenia.marketplace.utils.Common;

import org.bukkit.configuration.file.FileConfiguration;

public class DataConfig
{
    /**
     * Shared by every getter; it is null until setConfig runs, and a later setConfig call makes
     * each getter read the new values.
     */
    private static FileConfiguration config;

    public static void setConfig(FileConfiguration config) {
        DataConfig.config = config;
    }

    public static String getPrefix()
    {
        // The trailing space lets callers append a message straight after the prefix, as in
        // getPrefix() + getOpenCmd().
        return Common.colorchat(config.getString("prefix")) + " ";
    }

    public static String getStallName()
    {
        return Common.colorchat(config.getString("stallName"));
    }

    public static String getAddButton()
    {
        return Common.colorchat(config.getString("addButon"));
    }

    public static String getBuyButton()
    {
        return Common.colorchat(config.getString("buyButton"));
    }

    public static String getItemName()
    {
        return Common.colorchat(config.getString("nameItem"));
    }

    public static String getPriceItem()
    {
        return Common.colorchat(config.getString("priceItem"));
    }

    public static String getStockItem()
    {
        return Common.colorchat(config.getString("stockItem"));
    }

    public static int getBreakRadius()
    {
        // FileConfiguration.getInt returns 0 when the key is absent, so a missing breakRadius
        // reads as zero.
        return config.getInt("breakRadius");
    }

    public static int getTitleLimit()
    {
        // Compared with the visible title length in the open command; a missing key gives 0, which
        // rejects any title with visible text.
        return config.getInt("titleLength");
    }

    public static String getOpen(boolean success)
    {
        // false selects open.error, which is sent when the player already has a stall; true
        // selects open.success.
        if (!success) {
            return Common.colorchat(config.getString("open.error"));
        }
        return Common.colorchat(config.getString("open.success"));
    }

    public static String getOpenCmd()
    {
        return Common.colorchat(config.getString("open.cmd"));
    }

    public static String getLimitMessage()
    {
        return Common.colorchat(config.getString("textLimit"));
    }

    public static String getLeaveMessage()
    {
        return Common.colorchat(config.getString("leaveMessage"));
    }

    public static String stallNotOpen()
    {
        return Common.colorchat(config.getString("stallNotOpen"));
    }

    public static String getSet(int option)
    {
        // Option 1 is the usage text, 2 means no held item, 3 means too few items held and 4 means
        // success; any other number returns null.
        switch (option) {
            case 1:
                return Common.colorchat(config.getString("set.cmd"));
            case 2:
                return Common.colorchat(config.getString("set.noItem"));
            case 3:
                return Common.colorchat(config.getString("set.lessItem"));
            case 4:
                return Common.colorchat(config.getString("set.success"));
        }

        return null;
    }

    public static String getClose(int option)
    {
        // Option 1 is the closing notice and 2 the per-item line with {item} and {quantity}; other
        // numbers return null.
        switch (option) {
            case 1:
                return Common.colorchat(config.getString("close.closing"));
            case 2:
                return Common.colorchat(config.getString("close.listStuff"));
        }
        return null;
    }

    public static List<String> getHelpMessage() {
        List<String> helpList = new ArrayList<>();

        // Each entry is cast to String, so helpMessage must be a list of strings.
        for (int i = 0; i<config.getList("helpMessage").size(); i++) {
            helpList.add(Common.colorchat((String)config.getList("helpMessage").get(i)));
        }

        return helpList;
    }

    public static String ownerBuyMessage()
    {
        return Common.colorchat(config.getString("ownerBuy"));
    }

    public static String outOfStock()
    {
        return Common.colorchat(config.getString("outOfStock"));
    }

    public static String noMoney()
    {
        return Common.colorchat(config.getString("noMoney"));
    }

    public static String buySuccess(boolean toBuyer)
    {
        // true gives the buyer's text, false the stall owner's.
        if (toBuyer) return Common.colorchat(config.getString("buyerMessage"));
        return Common.colorchat(config.getString("ownerMessage"));
    }

    public static String breakStall()
    {
        return Common.colorchat(config.getString("breakStall"));
    }
}
