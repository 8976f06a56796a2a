// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event.inventory;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

/** A block inventory such as a hopper picks up a dropped item. */
public class InventoryPickupItemEvent extends Event {
    private final Item item;

    public InventoryPickupItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
