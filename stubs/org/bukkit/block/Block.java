// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    /** What the block will drop; getDrops hands out a copy of it, as the game does. */
    private final List<ItemStack> drops = new ArrayList<>();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    /** Sets the type; the block then drops one stack of it (air drops nothing). */
    public void setType(Material type) {
        this.type = type;
        drops.clear();
        if (type != Material.AIR) {
            drops.add(new ItemStack(type, 1));
        }
    }

    public List<ItemStack> getDrops() {
        return new ArrayList<>(drops);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.x, y + face.y, z + face.z);
    }

    /** Drops what the block will drop into the world and makes it air. */
    public boolean breakNaturally(ItemStack tool) {
        // The tool is ignored; Bukkit's drops depend on it.
        if (type == Material.AIR) {
            return false;
        }
        for (ItemStack drop : drops) {
            world.dropItem(getLocation(), drop);
        }
        setType(Material.AIR);
        return true;
    }
}
