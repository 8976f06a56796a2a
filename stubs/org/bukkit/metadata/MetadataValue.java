// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.metadata;

public interface MetadataValue {
    String asString();
}
