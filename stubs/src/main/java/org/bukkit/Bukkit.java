// Stand-in for Bukkit's static entry point: hands on to the one running stand-in Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    public static Server server;

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    /** Online players only, as on a real server. */
    public static Player getPlayer(UUID uuid) {
        for (Player p : server.players.values()) {
            if (p.online && p.getUniqueId().equals(uuid)) return p;
        }
        return null;
    }

    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
