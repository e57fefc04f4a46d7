// Stand-in for Bukkit's Enchantment: a few known names, one object each.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    static {
        // Any other Bukkit enchantment name gives null in this stub.
        for (String name : "DAMAGE_ALL DIG_SPEED DURABILITY LOOT_BONUS_BLOCKS PROTECTION_ENVIRONMENTAL".split(" ")) {
            BY_NAME.put(name, new Enchantment(name));
        }
    }

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    /** null for a name that is no enchantment. */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
