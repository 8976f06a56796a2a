// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of a view: the open menu on top (or the player's own), the player's below. */
public class InventoryClickEvent extends Event {
    private final Player who;
    private final Inventory top;
    private final Inventory clicked;
    private final int slot;
    private final boolean shift;
    private final int hotbarButton;

    public InventoryClickEvent(Player who, Inventory top, Inventory clicked, int slot, boolean shift, int hotbarButton) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
        this.shift = shift;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getSlot() {
        return slot;
    }

    /** The stack in the clicked slot; an empty slot reads as air. */
    public ItemStack getCurrentItem() {
        ItemStack stack = clicked.getItem(slot);
        return stack == null ? new ItemStack(Material.AIR, 0) : stack;
    }

    public ItemStack getCursor() {
        return who.cursor;
    }

    public boolean isShiftClick() {
        return shift;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public void setResult(Result result) {
        // ALLOW and DEFAULT both only uncancel here; Bukkit also keeps the result set, for
        // getResult.
        setCancelled(result == Result.DENY);
    }
}
