package quanenia.marketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import quanenia.marketplace.session.LapakSession;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends StandIn
{
    /**
     * Any point inside a block names that block, since getBlock floors each coordinate.
     */
    Material block(double x, double y, double z) {
        return new Location(console.server.world, x, y, z).getBlock().getType();
    }

    /**
     * The first world entity, which these tests expect to be the stall's label stand.
     */
    ArmorStand stand() {
        return (ArmorStand) console.server.world.entities.get(0);
    }

    @Test
    void helpNeedsPermissionAndAPlayer() throws Exception {
        // Budi has mp.use and Ani has none; bare mp and mp help both show the help, so Budi
        // receives it twice.
        start(true, "join Budi mp.use", "join Ani", "cmd Budi mp", "cmd Budi mp help", "cmd Ani mp help", "console mp help");
        List<String> twice = new ArrayList<>(DataConfig.getHelpMessage());
        twice.addAll(DataConfig.getHelpMessage());
        assertTrue(twice.get(0).startsWith("\u00a76"));
        assertEquals(twice, player("Budi").messages);
        assertEquals(List.of("\u00a74You don't have permission."), player("Ani").messages);
        assertEquals(List.of("\u00a7cYou can't send message from console"), console.messages);
    }

    @Test
    void openPlacesChestLabelAndRow() throws Exception {
        // The chest goes in the block Budi stands in (0 64 0 here) and the label half a block
        // lower at the block's centre, 0.5 63.5 0.5.
        start(true, "join Budi mp.use", "cmd Budi mp open &aToko Budi");
        assertEquals(DataConfig.getPrefix() + DataConfig.getOpen(true), lastMessage("Budi"));
        assertEquals(Material.CHEST, block(0, 64, 0));
        assertEquals(new Location(console.server.world, 0.5, 63.5, 0.5), stand().getLocation());
        assertEquals("\u00a7aToko Budi", stand().customName);
        assertFalse(stand().isVisible());
        // The stall is saved as a listLapak row holding the owner's UUID and the chest's y of 64.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:plugins/Marketplace/marketplace.db");
                ResultSet rs = db.createStatement().executeQuery("SELECT uuid, x, y, z FROM listLapak")) {
            assertTrue(rs.next());
            assertEquals(player("Budi").getUniqueId().toString(), rs.getString("uuid"));
            assertEquals(64.0, rs.getDouble("y"));
        }
    }

    @Test
    void openRefusalsPlaceNothing() throws Exception {
        String cantOpen = "\u00a7cCan't open here";
        // open without a title answers with the usage text from getOpenCmd.
        start(true, "join Budi mp.use", "cmd Budi mp open");
        assertEquals(DataConfig.getPrefix() + DataConfig.getOpenCmd(), lastMessage("Budi"));
        // Three refusals follow: feet inside stone at y 63, feet in mid-air at y 65, and feet on a
        // placed chest.
        run("move Budi 0.5 63 0.5", "cmd Budi mp open Toko");
        assertTrue(lastMessage("Budi").endsWith(cantOpen));
        run("move Budi 0.5 65 0.5", "cmd Budi mp open Toko");
        assertTrue(lastMessage("Budi").endsWith(cantOpen));
        run("place Budi 3 64 3 CHEST", "move Budi 3 65 3", "cmd Budi mp open Toko");
        assertTrue(lastMessage("Budi").endsWith(cantOpen));
        // The only changed block is the script's own chest, and no label spawned.
        assertEquals(1, console.server.world.blocks.size());
        assertTrue(console.server.world.entities.isEmpty());
        // A second open while the stall stands gets getOpen(false) and spawns no second label.
        run("move Budi 0.5 64 0.5", "cmd Budi mp open Toko", "cmd Budi mp open Lagi");
        assertEquals(DataConfig.getPrefix() + DataConfig.getOpen(false), lastMessage("Budi"));
        assertEquals(1, console.server.world.entities.size());
    }

    @Test
    void titleLimitCountsVisibleCharacters() throws Exception {
        start(true, "join Budi mp.use", "join Ani mp.use", "move Ani 5 64 5");
        // Colour codes are not counted: TokoBudi plus 12345678 is 8 + 8 = 16 visible characters
        // and is accepted, while Ani's 8 + 9 = 17 is refused with {titleLength} set to 16.
        run("cmd Budi mp open &aTokoBudi&b12345678", "cmd Ani mp open &aTokoBudi&b123456789");
        assertEquals("\u00a7aTokoBudi\u00a7b12345678", stand().customName);
        assertEquals(DataConfig.getPrefix() + DataConfig.getLimitMessage().replace("{titleLength}", "16"), lastMessage("Ani"));
        // Ani's refused open places no chest at 5 64 5.
        assertEquals(Material.AIR, block(5, 64, 5));
        assertEquals(1, console.server.world.entities.size());
    }

    @Test
    void labelIsCentredOnNegativeBlock() throws Exception {
        start(true, "join Budi mp.use", "move Budi -3 64 -5", "cmd Budi mp open Toko");
        assertEquals(Material.CHEST, block(-3, 64, -5));
        assertEquals(new Location(console.server.world, -2.5, 63.5, -4.5), stand().getLocation());
    }

    @Test
    void setListsGoodsFromHand() throws Exception {
        // set 4 2.5 takes 4 of the 10 diamonds in hand, leaving 6, and adds one listing.
        start(true, "join Budi mp.use", "cmd Budi mp open Toko", "give Budi DIAMOND 10", "cmd Budi mp set 4 2.5");
        assertEquals(DataConfig.getPrefix() + DataConfig.getSet(4).replace("{item}", "Diamond"), lastMessage("Budi"));
        assertEquals(6, player("Budi").getInventory().getItemInMainHand().getAmount());
        assertEquals(1, LapakSession.getSession().get(player("Budi").getUniqueId()).getListBarang().size());
    }

    @Test
    void setRefusals() throws Exception {
        start(true, "join Budi mp.use", "give Budi DIAMOND 10", "cmd Budi mp set 1 1");
        assertEquals(DataConfig.getPrefix() + DataConfig.stallNotOpen(), lastMessage("Budi"));
        run("cmd Budi mp open Toko");
        // Missing arguments, one argument, a non-number, a zero or negative amount, a negative
        // price and a NaN price all get getSet(1) with no prefix.
        for (String wrong : new String[] {"", "1", "x 1", "0 1", "-2 1", "1 -1", "1 NaN"}) {
            run("cmd Budi mp set " + wrong);
            assertEquals(DataConfig.getSet(1), lastMessage("Budi"), wrong);
        }
        // Asking to list 11 with only 10 in hand gives getSet(3).
        run("cmd Budi mp set 11 1");
        assertEquals(DataConfig.getPrefix() + DataConfig.getSet(3), lastMessage("Budi"));
        // Once all 10 diamonds are listed the hand is empty, and another set gives getSet(2).
        run("cmd Budi mp set 10 1", "cmd Budi mp set 1 1");
        assertEquals(DataConfig.getPrefix() + DataConfig.getSet(2), lastMessage("Budi"));
        // Apples become the second listing; a third set is refused with the plain text shown, and
        // the 4 apples still in hand show it took nothing.
        run("give Budi APPLE 5", "cmd Budi mp set 1 1", "cmd Budi mp set 1 1");
        assertEquals("Limit selling 2 item", lastMessage("Budi"));
        assertEquals(4, player("Budi").getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void closeGivesBackUnsoldStock() throws Exception {
        // Closing with 4 diamonds and 3 apples listed sends getClose(1) followed by one line per
        // listing, puts the stock back in the first slots in listing order, and removes the chest
        // and label.
        start(true, "join Budi mp.use", "cmd Budi mp open Toko", "give Budi DIAMOND 10", "cmd Budi mp set 4 1",
                "give Budi APPLE 3", "cmd Budi mp set 3 1", "cmd Budi mp close");
        List<String> said = player("Budi").messages;
        assertEquals(List.of(DataConfig.getPrefix() + DataConfig.getClose(1), "\u00a7f- 4 Diamond", "\u00a7f- 3 Apple"),
                said.subList(said.size() - 3, said.size()));
        assertEquals(new ItemStack(Material.DIAMOND, 4), player("Budi").getInventory().getItem(0));
        assertEquals(new ItemStack(Material.APPLE, 3), player("Budi").getInventory().getItem(1));
        assertEquals(Material.AIR, block(0, 64, 0));
        assertTrue(console.server.world.entities.isEmpty());
    }

    @Test
    void closeWithoutGoodsIsSilentAndWithoutStallRefused() throws Exception {
        // With nothing listed, close adds no message, so the one message is open's; a second close
        // without a stall gets stallNotOpen with no prefix.
        start(true, "join Budi mp.use", "cmd Budi mp open Toko", "cmd Budi mp close");
        assertEquals(1, player("Budi").messages.size());
        assertTrue(console.server.world.blocks.isEmpty());
        run("cmd Budi mp close");
        assertEquals(DataConfig.stallNotOpen(), lastMessage("Budi"));
    }

    @Test
    void reloadRereadsConfig() throws Exception {
        // Only Ani holds mp.use.reload.
        start(true, "join Budi mp.use", "join Ani mp.use mp.use.reload", "cmd Budi mp reload");
        assertEquals("\u00a74You don't have permission.", lastMessage("Budi"));
        Path config = Path.of("plugins/Marketplace/config.yml");
        // config.yml is edited on disk, so the next open message shows the new text only if the
        // reload reached DataConfig.
        Files.writeString(config, Files.readString(config).replace("Your stall is open.", "Lapak dibuka."));
        run("cmd Ani mp reload", "cmd Budi mp open Toko");
        assertEquals(DataConfig.getPrefix() + "\u00a7aConfig reloaded", lastMessage("Ani"));
        assertEquals(DataConfig.getPrefix() + "\u00a7aLapak dibuka.", lastMessage("Budi"));
    }
}
