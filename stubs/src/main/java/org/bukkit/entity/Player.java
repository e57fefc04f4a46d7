// Stand-in for Bukkit's Player: name, permissions, a 36-slot inventory and the view open.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender, InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    public final Set<String> permissions = new HashSet<>();
    /** Every message sent to this player, so a test can read them. */
    public final List<String> messages = new ArrayList<>();
    public InventoryView view;
    public boolean online = true;

    public Player(String name, Location loc) {
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), loc);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only names in the permissions set count here, whereas Bukkit also grants permissions
        // through op status and plugin.yml defaults.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public void openInventory(Inventory inventory) {
        view = new InventoryView(inventory);
    }

    public void closeInventory() {
        view = null;
    }
}
