// Stand-in for Vault's Economy: an in-memory account per player, starting at 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Economy {
    private final Map<UUID, Double> accounts = new HashMap<>();

    public double getBalance(Player player) {
        return accounts.getOrDefault(player.getUniqueId(), 0.0);
    }

    /**
     * Returns nothing, while Vault's withdrawPlayer returns an EconomyResponse.
     */
    public void withdrawPlayer(Player player, double amount) {
        accounts.put(player.getUniqueId(), getBalance(player) - amount);
    }

    public void depositPlayer(Player player, double amount) {
        withdrawPlayer(player, -amount);
    }
}
