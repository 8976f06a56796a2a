// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it holds no dragged slots, only player and cursors.
 */
public class InventoryDragEvent extends Event {
    private final HumanEntity who;
    private final ItemStack cursor;
    private final ItemStack oldCursor;

    public InventoryDragEvent(HumanEntity who, ItemStack cursor, ItemStack oldCursor) {
        this.who = who;
        this.cursor = cursor;
        this.oldCursor = oldCursor;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }
}
