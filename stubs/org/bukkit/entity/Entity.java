// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

public class Entity {
    private final UUID id = UUID.randomUUID();
    private final Location location;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public Location getLocation() {
        // Hands out the stored Location itself, where Bukkit returns a new copy on each call.
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** The other entities in the box of these half sizes around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity other : getWorld().getEntities()) {
            Location at = other.getLocation();
            if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                near.add(other);
            }
        }
        return near;
    }

    public void remove() {
        getWorld().getEntities().remove(this);
    }

    /**
     * One value replaces the whole earlier list, whatever plugin set it, while Bukkit keeps one
     * value per plugin.
     */
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = new ArrayList<>();
        values.add(value);
        metadata.put(key, values);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, new ArrayList<>());
    }
}
