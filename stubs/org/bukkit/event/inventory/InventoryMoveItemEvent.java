// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** A block such as a hopper moves a stack between inventories. */
public class InventoryMoveItemEvent extends Event {
    private final ItemStack item;

    public InventoryMoveItemEvent(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        // This returns the event's own stack; Bukkit returns a copy, so changing that copy does
        // not alter the move.
        return item;
    }
}
