// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event;

/** Every event here can be cancelled; the host then leaves out what the game would do. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
