// Stand-in for Bukkit's Event; every event here can be cancelled.
package org.bukkit.event;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
