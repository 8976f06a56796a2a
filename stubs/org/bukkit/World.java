// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

/** One world of blocks by x, y, z (air where unset) and the entities in it. */
public class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Host side: the keepInventory game rule. */
    public boolean keepInventory;

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), k -> new Block(this, x, y, z));
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** Host side: puts an entity into the world. */
    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    /** Only primed TNT is spawned by the plug-in, so it is the one type this spawns. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        // Any other type throws ClassCastException here, where Bukkit spawns it.
        return type.cast(addEntity(new TNTPrimed(location)));
    }

    public Item dropItem(Location location, ItemStack stack) {
        return addEntity(new Item(location, stack));
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        // Bukkit offsets the spot at random; this drops at the exact location.
        return dropItem(location, stack);
    }

    /** Host side: one tick; each primed TNT whose fuse has run out explodes. */
    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity instanceof TNTPrimed && ((TNTPrimed) entity).tickFuse()) {
                explode((TNTPrimed) entity);
            }
        }
    }

    /**
     * Living entities within twice the yield are damaged unless their damage event is cancelled;
     * then the non-air blocks within the yield break unless the explode event is cancelled.
     */
    private void explode(TNTPrimed tnt) {
        tnt.remove();
        Location at = tnt.getLocation();
        double reach = 2 * tnt.getYield();
        for (Entity entity : new ArrayList<>(entities)) {
            double distance = entity.getLocation().distance(at);
            if (entity instanceof LivingEntity && distance <= reach) {
                EntityDamageEvent hurt = Bukkit.getServer().getPluginManager().callEvent(new EntityDamageEvent(entity, 8 * (1 - distance / reach)));
                if (!hurt.isCancelled()) {
                    ((LivingEntity) entity).damage(hurt.getDamage());
                }
            }
        }
        List<Block> inReach = new ArrayList<>();
        int r = (int) Math.ceil(tnt.getYield());
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    Block block = getBlockAt((int) at.getX() + x, (int) at.getY() + y, (int) at.getZ() + z);
                    if (block.getType() != Material.AIR && block.getLocation().distance(at) <= tnt.getYield()) {
                        inReach.add(block);
                    }
                }
            }
        }
        EntityExplodeEvent blast = Bukkit.getServer().getPluginManager().callEvent(new EntityExplodeEvent(tnt, inReach));
        if (!blast.isCancelled()) {
            for (Block block : blast.blockList()) {
                block.breakNaturally(null);
            }
        }
    }
}
