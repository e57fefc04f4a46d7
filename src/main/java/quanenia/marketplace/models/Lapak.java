/*
 * Represents one player's stall: the owner's UUID, the chest it is tied to, its list of
 * BarangDagang entries and a 36-slot inventory that shows them. getGui builds that inventory
 * afresh through initiateGui, which lays out the frame panes and buttons. It then places each
 * entry's display copy from getShopItem into the free slots. Callers of getListBarang share the
 * list by reference, and setListBarang replaces it whole.
 */
package quanenia.marketplace.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import quanenia.marketplace.DataConfig;
import quanenia.marketplace.utils.Common;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Lapak {

    private UUID uuid;
    private Chest chest;
    private Inventory gui;
    private ArrayList<BarangDagang> listBarang;

    public Lapak(UUID uuid,Chest chest){
        this.uuid = uuid;
        this.chest = chest;
        this.listBarang = new ArrayList<>();
        // An owner who is offline, as when stalls are read back from the database, has no name for
        // the title; getGui builds the inventory again when it is needed.
        if (getPlayer() != null) {
            initiateGui();
        }
    }

    public Player getPlayer(){
        return Common.getPlayer(uuid);
    }

    public UUID getUuid(){
        return uuid;
    }

    /**
     * Rebuilding on each call drops the old slot contents, so items removed from the list
     * disappear and stock or price changes show without a separate update.
     */
    public Inventory getGui(){
        initiateGui();
        if(listBarang.isEmpty()){
            return gui;
        }

        // items fill the first five columns of each row; the rest holds frame and buttons
        int x = 0;
        for(BarangDagang barang: listBarang){
            ItemStack itemEtalase = barang.getShopItem();
            gui.setItem(x, itemEtalase);
            // After slot 4 the counter jumps to 9, and after 13 it jumps to 18, skipping the frame
            // and button slots; the sixth item thus lands in slot 9 and the eleventh in slot 18.
            if(x == 4 || x == 13){
                x+=5;
                continue;
            }
            x++;
        }
        return gui;
    }

    public Chest getChest(){
        return chest;
    }

    public ArrayList<BarangDagang> getListBarang(){
        return listBarang;
    }

    public void setListBarang( ArrayList<BarangDagang> listBarang){
        this.listBarang = listBarang;
    }

    public void setChest(Chest chest){
        this.chest = chest;
    }

    public void addBarang(BarangDagang barang){
        listBarang.add(barang);
    }

    private void initiateGui(){
        // Needs the owner online, since the title puts the player's name in place of {player} in
        // the configured stall name.
        gui = Bukkit.createInventory(getPlayer(), 36,
            DataConfig.getStallName()
                .replace("{player}", getPlayer().getName()));

        ItemStack border = new ItemStack(Material.WHITE_STAINED_GLASS_PANE,1);
        ItemMeta metaBorder = border.getItemMeta();
        metaBorder.setDisplayName(Common.colorchat("&fFrame"));
        metaBorder.setLore(Arrays.asList(
            Common.colorchat("&fSystem")
        ));
        border.setItemMeta(metaBorder);

        ItemStack add = new ItemStack(Material.LIME_CONCRETE,1);
        ItemMeta metaAdd = add.getItemMeta();
        metaAdd.setDisplayName(DataConfig.getAddButton());
        metaAdd.setLore(Arrays.asList(
            Common.colorchat("&fSystem")
        ));
        add.setItemMeta(metaAdd);

        ItemStack beli = new ItemStack(Material.LIME_STAINED_GLASS_PANE,1);
        ItemMeta metaBeli = beli.getItemMeta();
        metaBeli.setDisplayName(DataConfig.getBuyButton());
        metaBeli.setLore(Arrays.asList(
            Common.colorchat("&fSystem")
        ));
        beli.setItemMeta(metaBeli);

        gui.setItem(5, border);
        gui.setItem(6, border);
        gui.setItem(7, border);

        gui.setItem(14, border);
        gui.setItem(16, border);

        gui.setItem(23, border);
        gui.setItem(24, border);
        gui.setItem(25, border);

        // The add button is placed at slots 8, 17 and 26, with its amount set to 1, 10 and 64
        // before each placement.
        add.setAmount(1);
        gui.setItem(8, add);
        add.setAmount(10);
        gui.setItem(17, add);
        add.setAmount(64);
        gui.setItem(26, add);

        // The last four slots of the bottom row, 32 to 35, all hold the buy button.
        for(int i = 32;i<=35;i++){
            gui.setItem(i,beli);
        }
    }
}
