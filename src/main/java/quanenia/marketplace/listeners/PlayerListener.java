/*
 * Runs player-owned stalls on a Bukkit server, using two shared maps in LapakSession: the session
 * map from a player's UUID to their stall, holding its GUI and listings, and the chest-location
 * map from a UUID to the stall chest. A stall owner is kept near their chest and shielded from
 * damage and mob targeting. Other players who right-click the chest get a copy of the stall GUI,
 * where buyItem runs a select, adjust and buy flow paid through Vault. The chest and blocks around
 * it are guarded against breaking, placing and explosions, and quitting tears the stall down and
 * returns unsold stock.
 */
package quanenia.marketplace.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import quanenia.marketplace.DataConfig;
import quanenia.marketplace.models.BarangDagang;
import quanenia.marketplace.models.Lapak;
import quanenia.marketplace.models.LapakDB;
import quanenia.marketplace.session.LapakSession;
import quanenia.marketplace.utils.Common;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener{
	
	/**
	 * Vault economy used only by buyItem to check the buyer's balance, withdraw from the buyer and
	 * deposit to the stall owner.
	 */
	Economy eco;
	
	public PlayerListener(Economy eco) {
		this.eco=eco;
	}
	
	/**
	 * Applies only to players with a session whose chest is set. Only block X and Z of the
	 * destination are compared with the chest, so height never matters. Example: chest at x=10 and
	 * a move to x=13 gives disX=-3, absolute 3 > 2, so the move is cancelled and the player stays
	 * put.
	 */
	@EventHandler()
	public void onPlayerMove(PlayerMoveEvent e) {
		if(LapakSession.getSession().isEmpty())return;
		if(!LapakSession.getSession().containsKey(e.getPlayer().getUniqueId()))return;
		if(LapakSession.getSession().get(e.getPlayer().getUniqueId()).getChest()==null)return;
		
		int distance = 2;//set maximum distance to cancel event (before you are marked as leave-stand-area)
		
		int disX = LapakSession.getChestLocation().get(e.getPlayer().getUniqueId()).getBlockX() - e.getTo().getBlockX();//get x only
		int disZ = LapakSession.getChestLocation().get(e.getPlayer().getUniqueId()).getBlockZ() - e.getTo().getBlockZ();//get z only
		
		if(setPositive(disX)<=distance && setPositive(disZ)<=distance)return;//if your location in range x & z range then do nothing
		
		e.getPlayer().sendMessage(DataConfig.getPrefix()+DataConfig.getLeaveMessage());//send message
		e.setCancelled(true);//apply teleport
		
	}
	
	/**
	 * Linear scan that returns the player whose recorded chest equals the given location (same
	 * world and coordinates), or null when no stall chest is there. The result can also be null
	 * for a chest whose owner is not online, since Bukkit.getPlayer returns null then.
	 */
	private Player getOwner(HashMap<UUID, Location> chestLocation, Location clickedChest) {
		for(Map.Entry<UUID, Location> map : chestLocation.entrySet()){
			Player p = Bukkit.getPlayer(map.getKey());
			Location loc = map.getValue();
			if(loc.equals(clickedChest))return p;
		}
		return null;
		
	}
	
	/**
	 * The new 36-slot inventory has the owner as holder and the stall name, with the owner's name
	 * filled in, as title. buyItem relies on both of these to recognise a stall view.
	 */
	@EventHandler()
	public void onPlayerInteractOnChest(PlayerInteractEvent e) {
		if(e.getAction()!=Action.RIGHT_CLICK_BLOCK)return;
		if(LapakSession.getChestLocation().isEmpty())return;
		if(!e.getClickedBlock().getType().equals(Material.CHEST))return;
		if(this.getOwner(LapakSession.getChestLocation(), e.getClickedBlock().getLocation())==null)return;
		// Cancelling stops the real chest from opening, so the buyer only ever sees the copied
		// GUI.
		e.setCancelled(true);
		Player owner = this.getOwner(LapakSession.getChestLocation(), e.getClickedBlock().getLocation());
		Inventory gui = Bukkit.createInventory(owner, 36,DataConfig.getStallName().replace("{player}",owner.getName()));
		gui.setContents(LapakSession.getSession().get(owner.getUniqueId()).getGui().getContents());//move all content to new inventory
		e.getPlayer().openInventory(gui);
		
	}
	
	
	/**
	 * Every click in a stall view is cancelled, so no item moves by hand. Slot 15 holds the
	 * buyer's current selection, and the add and buy buttons work on whatever is there.
	 */
	@EventHandler()
	public void buyItem(InventoryClickEvent e) {
		
		if(!(e.getInventory().getHolder() instanceof Player))return;
		Player holder = (Player) e.getInventory().getHolder();
		if(!e.getView().getTitle().contains(DataConfig.getStallName().replace("{player}",holder.getName())))return;
		if(e.getClickedInventory()==null)return;
		if(e.isShiftClick()) {
			e.setResult(Event.Result.DENY);
			e.setCancelled(true);
			return;
		}
		e.setCancelled(true);

		if(!LapakSession.getSession().containsKey(holder.getUniqueId()))return;
		if(LapakSession.getSession().isEmpty())return;
		if(e.getCurrentItem()==null || e.getCurrentItem().getType().equals(Material.AIR))return;
		if(!e.getCurrentItem().getItemMeta().hasLore())return;

		Player pembeli = (Player) e.getWhoClicked();
		// An owner clicking their own stall is ignored on items with the System lore line. Any
		// other item sends the owner-buy message and closes the view.
		if(e.getInventory().getHolder().equals(pembeli)) {
			
			if(e.getCurrentItem().getItemMeta().getLore().contains(Common.colorchat("&fSystem")))return;
			
			pembeli.sendMessage(DataConfig.getPrefix()+DataConfig.ownerBuyMessage());
			pembeli.closeInventory();
			return;
		}
		
		// Frame items are decoration and do nothing when clicked.
		if(e.getCurrentItem().getItemMeta().getDisplayName().contains(Common.colorchat("&fFrame")))return;
		
		Inventory tempGui = e.getInventory();
		Player owner = (Player) tempGui.getHolder();
		ArrayList<BarangDagang> listBarang = LapakSession.getSession().get(owner.getUniqueId()).getListBarang();
		
		// Clicking a listing item (lore line "&fitem") copies that stack, with its shown amount,
		// into slot 15 as the selection. Every other button needs a selection already there.
		if(e.getCurrentItem().getItemMeta().getLore().contains(Common.colorchat("&fitem"))) {
			ItemStack item = e.getCurrentItem();
			tempGui.setItem(15, item);//transfer item to columns 15
			return;
		}else {
			if(tempGui.getItem(15)==null)return;
		}
		// Slot 15 is the only link back to a listing. It is matched against the shop item with the
		// amount ignored, see getBarangDagang; once another buyer has changed or emptied that
		// listing nothing matches, and the buyer is told it is out of stock.
		BarangDagang barang = getBarangDagang(listBarang, tempGui.getItem(15));
		if(barang==null) {
			pembeli.sendMessage(DataConfig.getPrefix()+DataConfig.outOfStock());
			pembeli.closeInventory();
			return;
		}
		// The shop item is cloned so that rewriting slot 15 with a new amount leaves the listing's
		// own display stack untouched.
		ItemStack item = barang.getShopItem().clone();
		
		// The three add buttons are told apart by the amount of the clicked button stack: 1, 10 or
		// 64. Example with stock 12 and selection 5: +1 gives 6, +10 would give 15 > 12 so nothing
		// changes, and +64 is refused because stock < 64. The 64 button sets the amount to exactly
		// 64 rather than adding it.
		if(e.getCurrentItem().getItemMeta().getDisplayName().contains(DataConfig.getAddButton())) {
			
			if(e.getCurrentItem().getAmount()==1) {
				if(tempGui.getItem(15).getAmount() >= barang.getStock())return;
				item.setAmount(tempGui.getItem(15).getAmount() + 1);
				tempGui.setItem(15, item);
			    return;
			}else if(e.getCurrentItem().getAmount()==10) {
				if(tempGui.getItem(15).getAmount() + 10 > barang.getStock())return;
				item.setAmount(tempGui.getItem(15).getAmount() + 10);
				tempGui.setItem(15, item);
			    return;
			}else if(e.getCurrentItem().getAmount()==64) {
				if(getBarangDagang(listBarang, tempGui.getItem(15)).getStock()<64)return;
				item.setAmount(64);
				tempGui.setItem(15, item);
			    return;
			}else {
				return;
			}
			
		}
		
		// Stock is checked again here because another buyer may have bought from the same listing
		// since the selection was made.
		if(e.getCurrentItem().getItemMeta().getDisplayName().contains(DataConfig.getBuyButton())) {
			
			if(tempGui.getItem(15)==null)return;
			
			if(listBarang.isEmpty() || getBarangDagang(listBarang, tempGui.getItem(15)).getStock()<tempGui.getItem(15).getAmount()) {//if owner list kosong atau owner tidak memiliki stock yang diinginkan pembeli
				pembeli.sendMessage(DataConfig.getPrefix()+DataConfig.outOfStock());
				pembeli.closeInventory();
				return;
			}
			
			// Unit price times selected amount, e.g. 2.5 × 4 = 10.0.
			double totalPrice = barang.getPrice()*tempGui.getItem(15).getAmount();
			
			if(eco.getBalance(pembeli)<totalPrice) {
				pembeli.sendMessage(DataConfig.getPrefix()+DataConfig.noMoney());
				pembeli.closeInventory();
				return;
			}
			
			// The buyer is charged before the owner is paid; both use the same total.
			eco.withdrawPlayer(pembeli, totalPrice);
			eco.depositPlayer(owner, totalPrice);
			
			// The buyer gets the listing's real item, not the shop display item, with the amount
			// taken from the selection.
			ItemStack itemDibeli = barang.getItem().clone();
			itemDibeli.setAmount(tempGui.getItem(15).getAmount());
			
			Common.giveItem(pembeli, itemDibeli);//give item to customer, drop what does not fit
			
			//set and save new stock in session
			barang.setStock(barang.getStock() - tempGui.getItem(15).getAmount());
			// A listing whose stock reaches zero is removed. Otherwise it is written back at its
			// own index.
			if(barang.getStock()<=0) {
				LapakSession.getSession().get(owner.getUniqueId()).getListBarang().remove(listBarang.indexOf(barang));
			}else {
				LapakSession.getSession().get(owner.getUniqueId()).getListBarang().set(listBarang.indexOf(barang), barang);
			}
			
			// Both messages read the item type and quantity from slot 15, which still holds the
			// selection at this point.
			pembeli.sendMessage(DataConfig.getPrefix()+DataConfig.buySuccess(true)
			.replace("{item}",Common.getMaterialName(tempGui.getItem(15).getType()))
			.replace("{quantity}", String.valueOf(tempGui.getItem(15).getAmount()))
			.replace("{price}",String.valueOf(totalPrice)));
			
			owner.sendMessage(DataConfig.getPrefix()+DataConfig.buySuccess(false)
			.replace("{item}",Common.getMaterialName(tempGui.getItem(15).getType()))
			.replace("{quantity}", String.valueOf(tempGui.getItem(15).getAmount()))
			.replace("{price}",String.valueOf(totalPrice)));
			
			pembeli.closeInventory();
			
		}

		
		
		
		
		
	}
	
	
	
	/**
	 * Only stall chests are guarded here. onBreakBlockAround covers the blocks around them.
	 */
	@EventHandler()
	public void onBreakChest(BlockBreakEvent e) {
		if(LapakSession.getChestLocation().isEmpty())return;
		if(!e.getBlock().getType().equals(Material.CHEST))return;
		if(this.getOwner(LapakSession.getChestLocation(), e.getBlock().getLocation())==null)return;
		e.setCancelled(true);
		e.getPlayer().sendMessage(DataConfig.breakStall());
		
	}
	
	/**
	 * Checks the cube of side 2r+1 centred on the broken block, e.g. 125 positions for radius 2,
	 * and cancels if any of them is a stall chest. Radius 0 checks only the block itself.
	 */
	@EventHandler()
	public void onBreakBlockAround(BlockBreakEvent e) {
		if(LapakSession.getChestLocation().isEmpty())return;
		int radius = DataConfig.getBreakRadius();
		Block block = e.getBlock();
		for(int x = -radius;x<= radius; x++) {
			for(int y = -radius;y<= radius; y++) {
				for(int z = -radius;z<= radius; z++) {
					if(LapakSession.getChestLocation().containsValue(block.getRelative(x, y, z).getLocation())) {
						e.setCancelled(true);
					}
				}
			}
		}
	}
	
	/**
	 * Same cube check as for breaking, stopping at the first stall chest found.
	 */
	@EventHandler()
	public void onPlaceBlockAround(BlockPlaceEvent e) {
		if(LapakSession.getChestLocation().isEmpty())return;
		int radius = DataConfig.getBreakRadius();
		Block block = e.getBlock();
		for(int x = -radius;x<= radius; x++) {
			for(int y = -radius;y<= radius; y++) {
				for(int z = -radius;z<= radius; z++) {
					if(LapakSession.getChestLocation().containsValue(block.getRelative(x, y, z).getLocation())) {
						e.setCancelled(true);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * The whole explosion is cancelled, not just the affected blocks, as soon as any exploding
	 * block lies within the radius of a stall chest. The work grows as (2r+1)³ times the number of
	 * blocks in the list.
	 */
	@EventHandler()
	public void onEntityExplode(EntityExplodeEvent e) {
		if(LapakSession.getChestLocation().isEmpty())return;
		int radius = DataConfig.getBreakRadius();
		
		List<Block> blockList = e.blockList();
		
		for(int x = -radius;x<= radius; x++) {
			for(int y = -radius;y<= radius; y++) {
				for(int z = -radius;z<= radius; z++) {
					for(Block block : blockList) {
						if(LapakSession.getChestLocation().containsValue(block.getRelative(x, y, z).getLocation())) {
							e.setCancelled(true);
							return;
						}
					}
				}
			}
		}
		
	}

	/**
	 * A player with a session is protected from any damager that has no session, so two stall
	 * owners can still hurt each other. The damager is the entity itself, such as a projectile,
	 * and its UUID is what gets checked.
	 */
	@EventHandler()
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		if(!(e.getEntity() instanceof Player))return;
		if(LapakSession.getSession().isEmpty())return;
		Entity victim = e.getEntity();
		Entity damager = e.getDamager();
		if(LapakSession.getSession().containsKey(victim.getUniqueId()) && !LapakSession.getSession().containsKey(damager.getUniqueId())) {
			e.setCancelled(true);
		}else return;
		
		
	}
	
	/**
	 * Any entity targeting a stall owner is stopped, whoever the target is to it.
	 */
	@EventHandler()
	public void onTargeted(EntityTargetEvent e) {
		if(!(e.getTarget() instanceof Player))return;
		if(LapakSession.getSession().isEmpty())return;
		Player target = (Player) e.getTarget();
		if(!LapakSession.getSession().containsKey(target.getUniqueId()))return;
		e.setCancelled(true);
		
	}
	
	/**
	 * Both maps must hold the player. The chest is cleared, its database row is deleted, hidden
	 * armor stands at the chest are removed, and unsold stock is returned. The map entries are
	 * dropped last because the steps above still read the session.
	 */
	@EventHandler()
	public void onLeave(PlayerQuitEvent e) {
		if(LapakSession.getSession().isEmpty())return;
		if(LapakSession.getChestLocation().isEmpty())return;
		Player player = e.getPlayer();
		if(!LapakSession.getSession().containsKey(player.getUniqueId()))return;
		if(!LapakSession.getChestLocation().containsKey(player.getUniqueId()))return;
		Location chestLocation = LapakSession.getChestLocation().get(player.getUniqueId());
		
		chestLocation.getBlock().setType(Material.AIR);//remove stand chest
		new LapakDB().deleteLapak(player.getUniqueId());//and its row, so the next start leaves that spot alone
		// Only entities within half a block of the chest location are collected, so only stands
		// standing on that spot are considered.
		List<Entity> listAs = chestLocation.getWorld().getNearbyEntities(chestLocation, 0.5, 0.5, 0.5).stream().collect(Collectors.toList());
		
		for(Entity entity : listAs) {
			// Matches on the enum name as a string. Only invisible stands are removed, and visible
			// ones are left in place.
			if(!entity.getType().toString().equals("ARMOR_STAND"))continue;
			ArmorStand as = (ArmorStand) entity;
			if(!as.isVisible())as.remove();
		}
		
		ArrayList<BarangDagang> listBarang = LapakSession.getSession().get(player.getUniqueId()).getListBarang();
		for(BarangDagang barang : listBarang) {
			
			// Unsold stock is returned at its full remaining amount. Items that do not fit in the
			// inventory are dropped at the player's feet.
			ItemStack item = barang.getItem().clone();
			// Each listing is returned at its full remaining stock, whatever amount its stored
			// item stack holds.
			item.setAmount(barang.getStock());
			
			Common.giveItem(player, new ItemStack(item));//return remain item item
			player.sendMessage(DataConfig.getClose(2)
			.replace("{item}",Common.getMaterialName(item.getType()))
			.replace("{quantity}", String.valueOf(barang.getStock())));
		}
		
		LapakSession.getChestLocation().remove(player.getUniqueId());//return chest key
		LapakSession.getSession().remove(player.getUniqueId());//return session
		
	}
	
	/**
	 * Invisible armor stands cannot be manipulated by anyone. Visible ones follow normal rules.
	 */
	@EventHandler()
	public void manipulate(PlayerArmorStandManipulateEvent e) {
		if(e.getRightClicked().isVisible())return;
		e.setCancelled(true);
	}
	
	/**
	 * Compares one-item clones so that stack sizes never matter, and the caller's stacks are left
	 * unchanged. It returns the first matching listing in list order, or null if none matches.
	 */
	private BarangDagang getBarangDagang(ArrayList<BarangDagang> listBarang,ItemStack itemDipilih) {
		ItemStack item = itemDipilih.clone();
		item.setAmount(1);
		
		for(BarangDagang barang : listBarang) {
			ItemStack itemList = barang.getShopItem().clone();
			itemList.setAmount(1);
			if(itemList.equals(item))return barang;
		}
		return null;
	}
	
	/**
	 * Absolute value, e.g. -3 gives 3.
	 */
	private int setPositive(int i) {
		if(i<0)return(-1*i);
		return i;
	}
	
}
