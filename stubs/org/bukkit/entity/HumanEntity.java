// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** What a click or close event names as the player. */
public abstract class HumanEntity extends LivingEntity implements CommandSender {

    public HumanEntity(Location location) {
        super(location);
    }

    public abstract PlayerInventory getInventory();

    public abstract void closeInventory();
}
