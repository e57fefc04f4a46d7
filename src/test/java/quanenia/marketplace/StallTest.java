/*
 * Exercises an open stall end to end: the buyer's chest view and its buttons, purchases moving
 * money and goods, the owner's movement limit, protection of the chest, of the area round it and
 * of the owner, and the cleanup on quit and restart. openStall builds the shared fixture and then
 * runs any extra script lines. The helpers read the cancelled flag of the last event, the
 * session's listings, the open view, balances and the listLapak row count. The last test writes
 * rows straight into the database and reads them back through LapakDB.getLapak.
 */
package quanenia.marketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import quanenia.marketplace.models.BarangDagang;
import quanenia.marketplace.models.Lapak;
import quanenia.marketplace.models.LapakDB;
import quanenia.marketplace.session.LapakSession;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/**
 * Budi's stall at block 0 64 0 sells 12 diamonds at 2.5 and 5 apples at 1; Ani has 100 to spend.
 */
class StallTest extends StandIn
{
    /**
     * The plug-in's SQLite file inside the plugins folder that start wipes.
     */
    static final String DB = "jdbc:sqlite:plugins/Marketplace/marketplace.db";

    void openStall(String... lines) throws Exception {
        // Budi gets no money line, so his balance starts at 0 and later shows exactly what buyers
        // paid him.
        start(true, "join Budi mp.use", "join Ani mp.use", "money Ani 100", "cmd Budi mp open &aToko",
                "give Budi DIAMOND 12", "cmd Budi mp set 12 2.5", "give Budi APPLE 5", "cmd Budi mp set 5 1");
        run(lines);
    }

    /**
     * Reads console.lastEvent, so the result is only meaningful when the line itself fired an
     * event.
     */
    boolean cancelled(String line) {
        run(line);
        return console.lastEvent.isCancelled();
    }

    List<BarangDagang> goods() {
        return LapakSession.getSession().get(player("Budi").getUniqueId()).getListBarang();
    }

    Inventory view(String name) {
        return player(name).view.top;
    }

    double balance(String name) {
        return console.economy.getBalance(player(name));
    }

    int rows() throws Exception {
        try (Connection db = DriverManager.getConnection(DB);
                ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM listLapak")) {
            return rs.getInt(1);
        }
    }

    /**
     * All 36 player slots get full stone stacks, so nothing more fits.
     */
    void fill(String name) {
        for (int i = 0; i < 36; i++) {
            player(name).getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        }
    }

    /**
     * Stacks lying in the world as dropped items, in the order they were dropped.
     */
    List<ItemStack> dropped() {
        return console.server.world.entities.stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack()).toList();
    }

    @Test
    void rightClickOpensStallView() throws Exception {
        openStall();
        // Right-clicking the stall chest is cancelled and opens the stall view instead.
        assertTrue(cancelled("rightclick Ani 0 64 0"));
        assertEquals("\u00a72Stall of Budi", player("Ani").view.getTitle());
        assertEquals(goods().get(0).getShopItem(), view("Ani").getItem(0));
        assertEquals(goods().get(1).getShopItem(), view("Ani").getItem(1));
        // Listings fill the first slots, slot 5 holds a white pane, slots 8, 17 and 26 hold the
        // add buttons showing 1, 10 and 64, and slot 35 a lime pane.
        assertEquals(Material.WHITE_STAINED_GLASS_PANE, view("Ani").getItem(5).getType());
        assertEquals(List.of(1, 10, 64), List.of(view("Ani").getItem(8).getAmount(), view("Ani").getItem(17).getAmount(),
                view("Ani").getItem(26).getAmount()));
        assertEquals(Material.LIME_STAINED_GLASS_PANE, view("Ani").getItem(35).getType());
        // A chest that is not a stall is left alone: the click is not cancelled and no view opens.
        run("place Ani 5 64 5 CHEST");
        player("Ani").closeInventory();
        assertFalse(cancelled("rightclick Ani 5 64 5"));
        assertNull(player("Ani").view);
    }

    @Test
    void buyMovesMoneyAndGoods() throws Exception {
        // Slot 0 picks diamonds at 1 and slot 17 adds 10, giving 11; slot 32 confirms, charging 11
        // × 2.5 = 27.5, so Ani keeps 72.5, Budi gets 27.5 and 12 - 11 = 1 stays in stock.
        openStall("rightclick Ani 0 64 0", "click Ani 0", "click Ani 17", "click Ani 32");
        assertEquals(72.5, balance("Ani"));
        assertEquals(27.5, balance("Budi"));
        assertEquals(new ItemStack(Material.DIAMOND, 11), player("Ani").getInventory().getItem(0));
        assertEquals(1, goods().get(0).getStock());
        assertEquals(DataConfig.getPrefix() + "\u00a7aYou bought 11 Diamond for 27.5.", lastMessage("Ani"));
        assertEquals(DataConfig.getPrefix() + "\u00a7aSomeone bought 11 Diamond for 27.5.", lastMessage("Budi"));
        assertNull(player("Ani").view);
    }

    @Test
    void addButtonsStayWithinStock() throws Exception {
        // With 12 in stock, 1 + 10 gives 11 and a further +10 is ignored; +1 reaches 12, and after
        // that both +1 and +64 are ignored.
        openStall("rightclick Ani 0 64 0", "click Ani 0", "click Ani 17", "click Ani 17");
        assertEquals(11, view("Ani").getItem(15).getAmount());
        run("click Ani 8", "click Ani 8", "click Ani 26");
        assertEquals(12, view("Ani").getItem(15).getAmount());
        // With 64 in stock, pressing +64 after the first pick shows 64.
        run("cmd Budi mp close", "give Budi DIAMOND 64", "cmd Budi mp open Toko", "cmd Budi mp set 64 1",
                "rightclick Ani 0 64 0", "click Ani 0", "click Ani 26");
        assertEquals(64, view("Ani").getItem(15).getAmount());
    }

    @Test
    void purchaseThatEmptiesListingRemovesIt() throws Exception {
        // Slot 1 picks apples and four +1 clicks reach all 5 in stock; slot 34 completes the buy,
        // and the emptied listing disappears, leaving diamonds only.
        openStall("rightclick Ani 0 64 0", "click Ani 1", "click Ani 8", "click Ani 8", "click Ani 8", "click Ani 8", "click Ani 34");
        assertEquals(1, goods().size());
        assertEquals(Material.DIAMOND, goods().get(0).getItem().getType());
        run("rightclick Ani 0 64 0");
        // A reopened view shows nothing in the apples' former slot.
        assertNull(view("Ani").getItem(1));
    }

    @Test
    void buyRefusals() throws Exception {
        // Citra's 2 is less than one diamond at 2.5, so the buy is refused with noMoney.
        openStall("join Citra mp.use", "money Citra 2", "rightclick Citra 0 64 0", "click Citra 0", "click Citra 32");
        assertEquals(DataConfig.getPrefix() + DataConfig.noMoney(), lastMessage("Citra"));
        // Ani buys one apple for 1 while Citra's view is open; Citra's confirm is then refused as
        // out of stock, and Budi holds only Ani's 1.
        run("rightclick Citra 0 64 0", "click Citra 1", "rightclick Ani 0 64 0", "click Ani 1", "click Ani 32", "click Citra 32");
        assertEquals(DataConfig.getPrefix() + DataConfig.outOfStock(), lastMessage("Citra"));
        assertEquals(1.0, balance("Budi"));
        // Neither a shift-click on a listing nor a click on the white pane fills slot 15, which
        // shows the chosen amount.
        run("rightclick Ani 0 64 0", "click Ani 0 shift", "click Ani 5");
        assertNull(view("Ani").getItem(15));
        // The owner clicking his own listing is refused with ownerBuyMessage, and his view closes.
        run("rightclick Budi 0 64 0", "click Budi 0");
        assertEquals(DataConfig.getPrefix() + DataConfig.ownerBuyMessage(), lastMessage("Budi"));
        assertNull(player("Budi").view);
        assertEquals(99.0, balance("Ani"));
    }

    @Test
    void ownerMayMoveTwoBlocksOnXAndZ() throws Exception {
        openStall();
        // Taken as blocks, x 2.9 and 3.1 lie in blocks 2 and 3, and z -2 and -2.1 in blocks -2 and
        // -3; these outcomes show the owner may go two blocks either way from block 0.
        assertFalse(cancelled("move Budi 2.9 64 -1.5"));
        assertTrue(cancelled("move Budi 3.1 64 0.5"));
        assertEquals(DataConfig.getPrefix() + DataConfig.getLeaveMessage(), lastMessage("Budi"));
        assertFalse(cancelled("move Budi 0.5 64 -2"));
        assertTrue(cancelled("move Budi 0.5 64 -2.1"));
        // The refused move leaves Budi at his last allowed position.
        assertEquals(new Location(console.server.world, 0.5, 64, -2), player("Budi").getLocation());
    }

    @Test
    void stallIsProtected() throws Exception {
        openStall();
        // Breaking the chest is refused with breakStall, sent without prefix.
        assertTrue(cancelled("break Ani 0 64 0"));
        assertEquals(DataConfig.breakStall(), lastMessage("Ani"));
        // An explosion at 0 63 3 is cancelled, but one at 0 63 6 is not.
        assertTrue(cancelled("explode 0 63 3"));
        assertFalse(cancelled("explode 0 63 6"));
        // Manipulating near the label stand is cancelled, but after Ani moves beside an ordinary
        // armour stand at 20.5 64 20.5 it is allowed.
        assertTrue(cancelled("manipulate Ani"));
        console.server.world.spawnEntity(new Location(console.server.world, 20.5, 64, 20.5), EntityType.ARMOR_STAND);
        assertFalse(cancelled("move Ani 20 64 20"));
        assertFalse(cancelled("manipulate Ani"));
        assertEquals(Material.CHEST, new Location(console.server.world, 0, 64, 0).getBlock().getType());
    }

    @Test
    void breakAndPlaceRadiusEdge() throws Exception {
        openStall();
        // Offsets of 2 on every axis (2 62 -2, -2 66 2) are refused, while an offset of 3 on one
        // axis (3 63 0, 0 64 -3) is allowed.
        assertTrue(cancelled("break Ani 2 62 -2"));
        assertTrue(cancelled("place Ani -2 66 2 DIRT"));
        assertFalse(cancelled("break Ani 3 63 0"));
        assertFalse(cancelled("place Ani 0 64 -3 DIRT"));
    }

    @Test
    void ownerIsProtected() throws Exception {
        openStall("join Citra mp.use");
        // Others cannot hit the owner, the owner can hit others, and targeting is cancelled only
        // for the owner.
        assertTrue(cancelled("attack Ani Budi"));
        assertFalse(cancelled("attack Budi Ani"));
        assertTrue(cancelled("target Budi"));
        assertFalse(cancelled("target Ani"));
        // Citra owning a stall of her own does not get her attack on Budi cancelled.
        run("move Citra 5 64 5", "cmd Citra mp open Kios");
        assertFalse(cancelled("attack Citra Budi"));
    }

    @Test
    void quitClosesStallAndGivesBackStock() throws Exception {
        // Ani buys 1 diamond, then on quit Budi gets back 11 diamonds and 5 apples in listing
        // order, the apple line comes last, and the chest, label, session and listLapak row are
        // all gone.
        openStall("rightclick Ani 0 64 0", "click Ani 0", "click Ani 32", "quit Budi");
        assertEquals(List.of(new ItemStack(Material.DIAMOND, 11), new ItemStack(Material.APPLE, 5)),
                List.of(player("Budi").getInventory().getItem(0), player("Budi").getInventory().getItem(1)));
        assertEquals("\u00a7f- 5 Apple", lastMessage("Budi"));
        assertTrue(console.server.world.blocks.isEmpty());
        assertTrue(console.server.world.entities.isEmpty());
        assertTrue(LapakSession.getSession().isEmpty());
        assertEquals(0, rows());
    }

    @Test
    void fullInventoryDropsWhatDoesNotFit() throws Exception {
        // Ani's inventory is filled after she picks, so the 2.5 is still charged and her 1 diamond
        // drops at her feet.
        openStall("rightclick Ani 0 64 0", "click Ani 0");
        fill("Ani");
        run("click Ani 32");
        assertEquals(97.5, balance("Ani"));
        assertEquals(List.of(new ItemStack(Material.DIAMOND, 1)), dropped());
        fill("Budi");
        // With Budi full, the 11 diamonds and 5 apples handed back at close drop, followed by the
        // 3 apples from the second stall handed back on quit.
        run("cmd Budi mp close", "cmd Budi mp open Toko", "give Budi APPLE 3", "cmd Budi mp set 3 1", "give Budi STONE 64", "quit Budi");
        assertEquals(List.of(new ItemStack(Material.DIAMOND, 1), new ItemStack(Material.DIAMOND, 11), new ItemStack(Material.APPLE, 5),
                new ItemStack(Material.APPLE, 3)), dropped());
    }

    @Test
    void restartClearsSavedStalls() throws Exception {
        // Ani opens and closes a stall and puts stone on its old block; the restart must still
        // clear Budi's open stall, return his 12 diamonds and 5 apples, and empty listLapak, while
        // Ani's stone stays.
        openStall("move Ani 5.5 64 5.5", "cmd Ani mp open Kios", "cmd Ani mp close", "place Ani 5 64 5 STONE", "restart");
        assertEquals(Map.of(new Location(console.server.world, 5, 64, 5), Material.STONE), console.server.world.blocks);
        assertTrue(console.server.world.entities.isEmpty());
        assertEquals(0, rows());
        assertEquals(List.of(new ItemStack(Material.DIAMOND, 12), new ItemStack(Material.APPLE, 5)),
                List.of(player("Budi").getInventory().getItem(0), player("Budi").getInventory().getItem(1)));
    }

    @Test
    void getLapakReadsSavedStallAndGoods() throws Exception {
        start(true, "join Budi mp.use");
        UUID budi = player("Budi").getUniqueId();
        UUID offline = UUID.randomUUID();
        // Stall 7 belongs to Budi, and stall 8 to a random UUID that never joined; only stall 7
        // gets a listing.
        try (Connection db = DriverManager.getConnection(DB);
                PreparedStatement lapak = db.prepareStatement("INSERT INTO listLapak(id, uuid, world, x, y, z) VALUES(?, ?, 'world', 0, 64, 0)");
                PreparedStatement barang = db.prepareStatement("INSERT INTO listBarang(idLapak, material, name, lore, enchantment, stock) VALUES(?, ?, ?, ?, ?, ?)")) {
            lapak.setInt(1, 7);
            lapak.setString(2, budi.toString());
            lapak.executeUpdate();
            lapak.setInt(1, 8);
            lapak.setString(2, offline.toString());
            lapak.executeUpdate();
            barang.setInt(1, 7);
            // The expected item below shows how the row is read: the lower-case material name, &
            // codes in the name, empty lore parts dropped, and enchantments split at || into a
            // name and a level.
            barang.setString(2, "diamond_sword");
            barang.setString(3, "&bPedang");
            barang.setString(4, "Tajam,,Kuat,");
            barang.setString(5, "DAMAGE_ALL 5||DURABILITY 3");
            barang.setInt(6, 4);
            barang.executeUpdate();
        }
        Map<UUID, Lapak> saved = new LapakDB().getLapak();
        BarangDagang pedang = saved.get(budi).getListBarang().get(0);
        ItemStack expected = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = expected.getItemMeta();
        meta.setDisplayName("\u00a7bPedang");
        meta.setLore(List.of("Tajam", "Kuat"));
        expected.setItemMeta(meta);
        expected.addUnsafeEnchantment(Enchantment.getByName("DAMAGE_ALL"), 5);
        expected.addUnsafeEnchantment(Enchantment.getByName("DURABILITY"), 3);
        // Both saved stalls come back, the never-joined owner's too, with an empty listing.
        assertEquals(Set.of(budi, offline), saved.keySet());
        assertTrue(saved.get(offline).getListBarang().isEmpty());
        assertEquals(expected, pedang.getItem());
        assertEquals(4, pedang.getStock());
        // No price was written for the listing, and the loaded price is 0.
        assertEquals(0.0, pedang.getPrice());
    }
}
