// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.inventory;

/** The player's 36 slots; slot 0, the held slot of the hotbar, is the hand. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, "container.inventory");
    }

    public ItemStack getItemInHand() {
        // This is always slot 0; Bukkit reads whichever hotbar slot from 0 to 8 is held.
        return getItem(0);
    }

    public void setItemInHand(ItemStack stack) {
        setItem(0, stack);
    }
}
