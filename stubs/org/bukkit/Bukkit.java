// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    /** Host side: the server that the static calls answer for. */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Player getPlayer(UUID id) {
        for (Player p : server.getOnlinePlayers()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public static Inventory createInventory(Object owner, int size, String title) {
        // Owner dropped here; Bukkit keeps it as the holder.
        return new Inventory(size, title);
    }
}
