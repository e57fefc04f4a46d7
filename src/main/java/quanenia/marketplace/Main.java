/*
 * Starts and stops the marketplace plugin on a Bukkit server. On enable it writes the default
 * config, sets up the stall session store and looks up a Vault economy. Without an economy it
 * disables itself before any command or listener is registered. Otherwise it wires the mp command,
 * the player listener with the economy and the shared config, then clears every stall recorded by
 * the last run. On disable it gives the unsold goods of open stalls back to their owners.
 */
package quanenia.marketplace;

import java.util.ArrayList;
import java.util.List;

import quanenia.marketplace.commands.Bukalapak;
import quanenia.marketplace.listeners.PlayerListener;
import quanenia.marketplace.models.BarangDagang;
import quanenia.marketplace.models.Lapak;
import quanenia.marketplace.models.LapakDB;
import quanenia.marketplace.session.LapakSession;
import quanenia.marketplace.utils.Common;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
    private Economy eco;
    
    public void onEnable() {
        this.getConfig().options().copyDefaults(true);
        this.saveDefaultConfig();
        LapakSession.initiateSession();
        if (!this.setupEconomy()) {
            System.out.println("DISABLE : ");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        this.getCommand("mp").setExecutor(new Bukalapak());
        this.getServer().getPluginManager().registerEvents(new PlayerListener(this.eco), this);
        Common.setMain(this);
        // DataConfig must have this before any message is built; commands only run after onEnable
        // returns.
        DataConfig.setConfig(this.getConfig());
        this.removeLapak();
    }
    
    /**
     * Stalls are removed at the next start, so goods still on sale go back to their owners now.
     */
    public void onDisable() {
        for (Lapak lapak : LapakSession.getSession().values()) {
            for (BarangDagang barang : lapak.getListBarang()) {
                // The clone keeps the stored item unchanged while its amount becomes the remaining
                // stock, so a stock of 10 is handed back as an item of amount 10.
                ItemStack item = barang.getItem().clone();
                item.setAmount(barang.getStock());
                Common.giveItem(lapak.getPlayer(), item);
            }
        }
    }

    private boolean setupEconomy() {
        final RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            this.eco = economyProvider.getProvider();
        }
        // Returns false when Vault has no Economy registration or its provider is null.
        return this.eco != null;
    }

    private void removeLapak()
    {
        LapakDB lapakDb = new LapakDB();

        ArrayList<Location> chestLocation = lapakDb.getLokasiLapak();

        for (Location loc : chestLocation) {
            loc.getBlock().setType(Material.AIR);
            // Only invisible armor stands are removed, which is how open spawns stall labels, so
            // visible stands nearby stay.
            List<Entity> listAs = (List<Entity>)loc.getWorld().getNearbyEntities(loc, 0.5D, 0.5D, 0.5D);
            for (Entity entity : listAs) {
                if (!entity.getType().toString().equals("ARMOR_STAND")) {
                    continue;
                }
                ArmorStand as = (ArmorStand)entity;
                if (as.isVisible()) {
                    continue;
                }
                as.remove();
            }
        }

        // All stall rows are deleted after the world is cleaned, so the next start finds nothing
        // to clear.
        lapakDb.deleteData();
    }
}
