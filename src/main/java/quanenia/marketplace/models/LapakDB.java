/*
 * Reads and writes stall data in the SQL tables listLapak and listBarang through the query and
 * prepQuery helpers of Database. getLapak turns each listLapak row into a Lapak with no chest and
 * fills it through getListBarang. getListBarang rebuilds items from the stored material, name,
 * comma-separated lore and pipe-separated enchantments. getLokasiLapak reads the same rows as
 * chest locations, while saveLapak, deleteLapak and deleteData write listLapak. Each query method
 * closes its connection once its statement succeeds. Errors are printed rather than thrown, and
 * the read methods then return what they had gathered.
 */
package quanenia.marketplace.models;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import quanenia.marketplace.Database;
import quanenia.marketplace.utils.Common;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LapakDB extends Database{
    
    public HashMap<UUID,Lapak> getLapak(){
        HashMap<UUID,Lapak> listLapak = new HashMap<>();

        String sql = "SELECT * FROM listLapak";
        try {
            ResultSet rs = query(sql);
            while(rs.next()){
                UUID key = UUID.fromString(rs.getString("uuid"));
                int id = rs.getInt("id");
                // The chest is null at load time, so getChest returns null until setChest is
                // called.
                Lapak lapak = new Lapak(key,null);
                listLapak.put(key,lapak);
                // The row's numeric id, not the UUID, links a stall to its listBarang rows through
                // idLapak.
                lapak.setListBarang(getListBarang(id));
            }
            rs.getStatement().getConnection().close();
            return listLapak;
        } catch (SQLException e) {
            System.out.println("[MP] : Get Data Error [ " + e.getMessage() + " ]");
        }
        return listLapak;
    }

    public ArrayList<Location> getLokasiLapak(){
        ArrayList<Location> lokasiLapak = new ArrayList<>();
        String sql = "SELECT * FROM listLapak";
        try {
            ResultSet rs = query(sql);
            while(rs.next()){
                // Bukkit.getWorld returns null when no loaded world has that name, which gives a
                // Location with a null world.
                World world = Bukkit.getWorld(rs.getString("world"));
                double x = rs.getDouble("x");
                double y = rs.getDouble("y");
                double z = rs.getDouble("z");
                Location lokasi = new Location(world, x, y, z);
                lokasiLapak.add(lokasi);
            }
            rs.getStatement().getConnection().close();
        } catch (SQLException e) {
            System.out.println("[MP] : Get Data Error [ " + e.getMessage() + " ]");
        }
        return lokasiLapak;
    }

    public ArrayList<BarangDagang> getListBarang(int id){
        ArrayList<BarangDagang> listBarang= new ArrayList<>();
        // Every listBarang row is fetched and matched to the stall in Java, so each call scans the
        // whole table; getLapak makes this call once per stall.
        String sql = "SELECT * FROM listBarang";
        try {
            ResultSet rs = query(sql);
            while(rs.next()){
                int idLapak = rs.getInt("idLapak");
                if(idLapak != id){
                    continue;
                }
                String material = rs.getString("material");
                String name = rs.getString("name");
                String lore = rs.getString("lore");
                String enchantment = rs.getString("enchantment");
                int stock = rs.getInt("stock");

                // The stored name is upper-cased to match a Material constant; for example,
                // diamond_sword becomes DIAMOND_SWORD.
                ItemStack item = new ItemStack(Material.valueOf(material.toUpperCase()));
                ItemMeta metaItem = item.getItemMeta();
                metaItem.setDisplayName(Common.colorchat(name));
                metaItem.setLore(explodeLore(lore));
                item.setItemMeta(metaItem);
                // each entry is "<NAME> <level>"
                for(String s : getEnchantment(enchantment)){
                    String[] en = s.split(" ");
                    item.addUnsafeEnchantment(Enchantment.getByName(en[0]),Integer.parseInt(en[1]));
                }

                // Price is not read from the table, so every loaded entry starts at 0.0.
                BarangDagang barang = new BarangDagang(item, stock, 0.0);
                listBarang.add(barang);
            }
            rs.getStatement().getConnection().close();
        } catch (SQLException e) {
            System.out.println("[MP] : Get Data Error [ " + e.getMessage() + " ]");
        }
        return listBarang;
    }

    private List<String> explodeLore(String lore){
        List<String> lores = new ArrayList<>();
        // Splits on commas and drops empty pieces, so "a,,b" yields [a, b].
        for(String s : lore.split(",")){
            if(!s.equals("") && s!=null)
                lores.add(s);        
        }
        return lores;
    }

    private ArrayList<String> getEnchantment(String s){
        ArrayList<String> listEnchant = new ArrayList<>();
        // The pipe is escaped because split takes a regex; "SHARPNESS 5|UNBREAKING 3" yields two
        // entries.
        for(String en: s.split("\\|")){
            if(!en.equals("") && en!=null)
                listEnchant.add(en);
        }
        return listEnchant;
    }

    public void saveLapak(Lapak lapak){
        UUID idPlayer = lapak.getUuid();
        // Requires a chest set on the stall, because a stall loaded by getLapak has none.
        Location chestLocation = lapak.getChest().getLocation();
        // Only the owner UUID and the chest coordinates are written; the id that getLapak reads is
        // not set here, and the stall's items are not saved.
        String insert = "INSERT INTO listLapak(uuid,world,x,y,z) VALUES(?,?,?,?,?)";
        try {
            PreparedStatement insertQ = prepQuery(insert);
            insertQ.setString(1, idPlayer.toString());
            insertQ.setString(2, chestLocation.getWorld().getName());
            insertQ.setDouble(3, chestLocation.getX());
            insertQ.setDouble(4, chestLocation.getY());
            insertQ.setDouble(5, chestLocation.getZ());
            insertQ.executeUpdate();
            insertQ.getConnection().close();
        } catch (Exception e) {
            System.out.println("[MP] : Get Data Error [ " + e.getMessage() + " ]");
        }
    }

    /**
     * Removes one player's stall rows once the stall is closed.
     */
    public void deleteLapak(UUID uuid){
        try {
            // Only listLapak rows are deleted; the stall's listBarang rows stay in place.
            PreparedStatement prep = prepQuery("DELETE FROM listLapak WHERE uuid = ?");
            prep.setString(1, uuid.toString());
            prep.executeUpdate();
            prep.getConnection().close();
        } catch (SQLException e) {
            System.out.println("[MP] : Delete EERROR :  [ " + e.getMessage() + " ]");
        }
    }

    public void deleteData(){
        try {
            // Clears every stall row with no condition and leaves listBarang as it is.
            PreparedStatement prep = prepQuery("delete from listLapak");
            prep.executeUpdate();
            prep.getConnection().close();
        } catch (SQLException e) {
            System.out.println("[MP] : Delete EERROR :  [ " + e.getMessage() + " ]");
        }
    }
}
