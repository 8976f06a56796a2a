// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(JavaPlugin owner, Object value) {
        // The owner is dropped here; Bukkit keeps it as the owning plug-in.
        this.value = value;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }
}
