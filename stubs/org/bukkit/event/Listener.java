// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event;

public interface Listener {
}
