// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.inventory;

/** Numbered slots holding live stacks; an empty slot is null. */
public class Inventory {
    private final String name;
    private final ItemStack[] slots;

    public Inventory(int size, String name) {
        this.name = name;
        this.slots = new ItemStack[size];
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** Puts each stack into the first empty slot; what does not fit is left out. */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            for (int slot = 0; slot < slots.length; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = stack;
                    break;
                }
            }
        }
    }
}
