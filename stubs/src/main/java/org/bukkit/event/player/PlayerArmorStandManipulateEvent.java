// Stand-in for Bukkit's PlayerArmorStandManipulateEvent.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.event.Event;

public class PlayerArmorStandManipulateEvent extends Event {
    private final ArmorStand stand;

    public PlayerArmorStandManipulateEvent(ArmorStand stand) {
        this.stand = stand;
    }

    public ArmorStand getRightClicked() { return stand; }
}
