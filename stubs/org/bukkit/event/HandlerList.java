// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {

    /** Removes every handler of this listener; a null listener has none. */
    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregisterEvents(listener);
    }
}
