/*
 * Holds one stall entry: an item, its stock count and its price. It builds the display copy shown
 * in a stall inventory by cloning the item and overwriting the clone's name and lore from
 * configured templates.
 */
package quanenia.marketplace.models;

import java.util.Arrays;
import java.util.List;

import quanenia.marketplace.DataConfig;
import quanenia.marketplace.utils.Common;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BarangDagang{

    private ItemStack item;
    private int stock;
    private double price;

    public BarangDagang(ItemStack item,int stock,double price){
        this.item = item;
        this.stock = stock;
        this.price = price;
    }

    public void setStock(int stock){
        this.stock = stock;
    }

    public ItemStack getShopItem(){
        // Working on a clone leaves the stored item's own name and lore untouched, so getItem
        // still returns the item as stocked.
        ItemStack itemOut = item.clone();
        ItemMeta metaShop = itemOut.getItemMeta();
        metaShop.setDisplayName(DataConfig.getItemName()
            .replace("{name}", Common.getMaterialName(itemOut.getType())));
        metaShop.setLore(getLore(price,stock));
        itemOut.setItemMeta(metaShop);

        return itemOut;
    }

    public ItemStack getItem(){
        return item;
    }

    public int getStock(){
        return stock;
    }

    public double getPrice(){
        return price;
    }

    /**
     * Lore lines come in order: the price, then the stock, each put into its configured template,
     * then a fixed third line.
     */
    private List<String> getLore(double price,int stock){
        return Arrays.asList(
            DataConfig.getPriceItem()
                .replace("{price}", String.valueOf(price)),
            DataConfig.getStockItem()
                .replace("{stock}",String.valueOf(stock)),
            Common.colorchat("&fitem")
        );
    }
}
