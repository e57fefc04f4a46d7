/*
 * Handles the mp command for players with mp.use and dispatches on the first argument. open places
 * a chest at the player's feet and an invisible armor stand at the block centre whose name shows
 * the coloured title, then records the stall in LapakSession and LapakDB. set moves part of the
 * held stack into the open stall as a priced good, up to two goods. close removes the chest, label
 * and database row, gives the remaining stock back and ends the session. reload needs
 * mp.use.reload, and no arguments or help lists the help text.
 */
package quanenia.marketplace.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import quanenia.marketplace.DataConfig;
import quanenia.marketplace.models.BarangDagang;
import quanenia.marketplace.models.Lapak;
import quanenia.marketplace.models.LapakDB;
import quanenia.marketplace.session.LapakSession;
import quanenia.marketplace.utils.Common;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Bukalapak implements CommandExecutor
{
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Console senders are turned away because every subcommand works on the sender's own stall
        // and inventory.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Common.colorchat("&cYou can't send message from console"));
            return false;
        }
        Player player = (Player)sender;
        UUID uuid = player.getUniqueId();

        if (!player.hasPermission("mp.use")) {
            player.sendMessage(Common.colorchat("&4You don't have permission."));
            return false;
        }

        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendList(player, DataConfig.getHelpMessage());
            return false;
        }

        // Open MarketPlace
        if (args[0].equalsIgnoreCase("open"))
        {
            if (args.length < 2)
            {
                player.sendMessage(DataConfig.getPrefix() + DataConfig.getOpenCmd());
                return false;
            }

            // Check apakah player sedang membuka lapak
            if (LapakSession.getSession().containsKey(uuid))
            {
                player.sendMessage(DataConfig.getPrefix() + DataConfig.getOpen(false));
                // A session with no chest location gets an extra notice about stashed items.
                if (!LapakSession.getChestLocation().containsKey(uuid)) {
                    player.sendMessage(DataConfig.getPrefix() + "Your item still in stash, claim it to open stall");
                }
                return false;
            }

            Location chestLocation = player.getLocation();

            // Check block dibawah yang ditaruh
            Location tempLocation = chestLocation.clone();
            tempLocation.setY(tempLocation.getY() - 1.0);


            // The feet block must be empty, and the block below must be solid and not a chest, so
            // the new chest stands on firm ground and never on top of a chest.
            if (!chestLocation.getBlock().isEmpty() || tempLocation.getBlock().isPassable() || tempLocation.getBlock().getType().equals(Material.CHEST)) {
                player.sendMessage(DataConfig.getPrefix() + Common.colorchat("&cCan't open here"));
                return false;
            }

            LapakDB lapakDb = new LapakDB();

            Location asLocation = chestLocation.clone();
            double xAs = setPecahan(asLocation.getX());
            // Centres the label on the block; a player at x 12.3, z -4.7 gives 12.5, -4.5.
            double zAs = setPecahan(asLocation.getZ());

            asLocation.setX(xAs);
            asLocation.setZ(zAs);
            asLocation.setY(asLocation.getY() - 0.5D);

            String title = "";
            int titleSize = 0;
            for (int i = 1; i < args.length; i++) {
                // Words are joined with a trailing space, which trim removes before the title is
                // split and used as the name.
                title = title + args[i] + " ";
            }
            // Splitting on & separates colour codes; /mp open &aBig Shop gives the pieces "" and
            // "aBig Shop", the empty one is skipped and the second counts 9 - 1 = 8 visible
            // characters.
            String[] splited = title.trim().split("&");

            // Every piece after the first starts with the letter of its colour code, which is not shown.
            for (int i = 0; i < splited.length; i++) {
                String split = splited[i];
                if (split.equals("")) {
                    continue;
                }
                titleSize += i == 0 ? split.length() : split.length() - 1;
            }

            // Check Length title
            if (titleSize > DataConfig.getTitleLimit()) {
                // The limit is inserted into the message through its {titleLength} placeholder.
                player.sendMessage(DataConfig.getPrefix() + DataConfig.getLimitMessage().replace("{titleLength}", String.valueOf(DataConfig.getTitleLimit())));
                return false;
            }


            // Spawn ArmorStand
            ArmorStand as = (ArmorStand)asLocation.getWorld().spawnEntity(asLocation, EntityType.ARMOR_STAND);
            as.setGravity(false);
            as.setCanPickupItems(false);
            as.setCustomName(Common.colorchat(title.trim()));
            as.setCustomNameVisible(true);
            // close and the start-up cleanup remove only invisible stands, so this flag is what
            // marks the stand as a stall label.
            as.setVisible(false);

            // Spawn Chest
            chestLocation.getBlock().setType(Material.CHEST);
            // The state is read after setType, so it is the new chest.
            Chest chest = (Chest)chestLocation.getBlock().getState();

            Lapak lapak = new Lapak(uuid, chest);
            LapakSession.addSessionLapak(uuid, lapak);
            // Stored in the session for set and close, and in the database so the next start can
            // clear the chest if the stall is still open when the server stops.
            lapakDb.saveLapak(lapak);

            player.sendMessage(DataConfig.getPrefix() + DataConfig.getOpen(true));

            return false;
        }

        if (args[0].equalsIgnoreCase("set")) {

            // Check apakah player sedang membuka lapak
            if (!LapakSession.getSession().containsKey(uuid)) {
                player.sendMessage(DataConfig.getPrefix() + DataConfig.stallNotOpen());
                return false;
            }


            // Apakah format yang dimasukkan benar
            if (args.length < 3 || !Common.isInteger(args[1]) || !Common.isDouble(args[2])) {
                // Reached when there are fewer than three arguments, the quantity is not an
                // integer or the price is not a double; both ranges are checked again after
                // parsing.
                player.sendMessage(DataConfig.getSet(1));
                return false;
            }

            // Check apakah item di tangan null
            if (player.getInventory().getItemInMainHand() == null) {
                // This is the only branch that sends set option 2.
                player.sendMessage(DataConfig.getPrefix() + DataConfig.getSet(2));
                return false;
            }

            //Check limit Item
            if (LapakSession.getSession().get(uuid).getListBarang().size() >= 2) {
                // A stall holds at most two goods; this check runs before the held item is copied.
                player.sendMessage("Limit selling 2 item");
                return false;
            }
            ItemStack item = player.getInventory().getItemInMainHand().clone();
            // The stored good is a single-item template, and the number for sale is kept as its
            // stock.
            item.setAmount(1);

            int quantity = Integer.parseInt(args[1]);
            double price = Double.parseDouble(args[2]);

            if (quantity <= 0) {
                player.sendMessage(DataConfig.getSet(1));
                return false;
            }

            // Rejects NaN, Infinity and negative prices, which Double.parseDouble accepts; zero is
            // allowed.
            if (Double.isNaN(price) || Double.isInfinite(price) || price < 0.0D) {
                player.sendMessage(DataConfig.getSet(1));
                return false;
            }

            BarangDagang barang = new BarangDagang(item, quantity, price);

            // Checked against the held stack; holding 64 and asking for 10 passes and leaves 54 in
            // hand once the good is added.
            if (player.getInventory().getItemInMainHand().getAmount() < quantity) {
                player.sendMessage(DataConfig.getPrefix() + DataConfig.getSet(3));
                return false;
            }

            LapakSession.getSession().get(uuid).getListBarang().add(barang);
            // The name is taken from the held stack before its amount is reduced below.
            player.sendMessage(DataConfig.getPrefix() + DataConfig.getSet(4).replace("{item}", Common.getMaterialName(player.getInventory().getItemInMainHand().getType())));

            // Remove item
            player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount() - quantity);

            return false;
        }



        // Close Lapak
        if (args[0].equalsIgnoreCase("close")) {

            if (!LapakSession.getSession().containsKey(uuid)) {
                player.sendMessage(DataConfig.stallNotOpen());
                return false;
            }
            //remove chest and armorStand

            Location chestLocation = LapakSession.getChestLocation().get(player.getUniqueId());
            // Only invisible armor stands near the chest location are removed, which matches the
            // label spawned by open and leaves other stands alone.
            List<Entity> listAs = (List<Entity>)chestLocation.getWorld().getNearbyEntities(chestLocation, 0.5D, 0.5D, 0.5D);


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
            chestLocation.getBlock().setType(Material.AIR);
            // The row goes with the chest, or the next start would clear whatever stands there by then.
            new LapakDB().deleteLapak(uuid);

            //close the stall

            if (LapakSession.getSession().get(uuid).getListBarang().isEmpty()) {
                // With nothing left for sale the session ends quietly, without the closing
                // messages.
                LapakSession.getSession().remove(uuid);
                LapakSession.getChestLocation().remove(player.getUniqueId());
                return false;
            }
            ArrayList<BarangDagang> listBarang = LapakSession.getSession().get(uuid).getListBarang();

            player.sendMessage(DataConfig.getPrefix() + DataConfig.getClose(1));


            for (BarangDagang barang : listBarang)
            {
                ItemStack item = barang.getItem().clone();
                // Each good is returned with its amount set to the remaining stock, as in
                // onDisable.
                item.setAmount(barang.getStock());
                // Items that do not fit a full inventory are dropped at the player's feet.
                Common.giveItem(player, new ItemStack(item));
                player.sendMessage(DataConfig.getClose(2).replace("{item}", Common.getMaterialName(item.getType())).replace("{quantity}", String.valueOf(barang.getStock())));
            }

            // close does not return here, so control falls through to the reload test, which fails
            // for close.
            LapakSession.getSession().remove(uuid);
            LapakSession.getChestLocation().remove(player.getUniqueId());
        }


        if (args[0].equalsIgnoreCase("reload")) {
            // Reload needs its own permission on top of mp.use.
            if (!player.hasPermission("mp.use.reload")) {
                player.sendMessage(Common.colorchat("&4You don't have permission."));
                return false;
            }
            Common.reloadConfig();
            player.sendMessage(DataConfig.getPrefix() + Common.colorchat("&aConfig reloaded"));
        }

        return false;
    }


    private void sendList(Player player, List<String> helpMessage) {
        for (String string : helpMessage)
            player.sendMessage(Common.colorchat(string));
    }

    /**
     * Moves a coordinate to the center of its block, so 12.3 becomes 12.5, -12.3 becomes -12.5
     * and -12.0 becomes -11.5.
     */
    private double setPecahan(double num)
    {
        return Math.floor(num) + 0.5D;
    }
}
