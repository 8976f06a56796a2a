// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openMenu;
    /** Host side: the stack the player carries on the cursor, or null. */
    public ItemStack cursor;
    /** Host side: an operator has every permission; others have those listed. */
    public boolean op = true;
    public final Set<String> permissions = new HashSet<>();
    /** Host side: every message received. */
    public final List<String> messages = new ArrayList<>();

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack stack) {
        inventory.setItemInHand(stack);
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        print(message);
    }

    public boolean performCommand(String line) {
        return Bukkit.getServer().dispatchCommand(this, line);
    }

    /** Shows a menu; the console prints its title and slots. */
    public void openInventory(Inventory menu) {
        // No close event fires for a menu already open, though Bukkit fires one.
        openMenu = menu;
        print("menu " + menu.getName() + " (" + menu.getSize() + " slots)");
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) {
                print("  " + slot + ": " + menu.getItem(slot));
            }
        }
    }

    /** Host side: the menu open, or null. */
    public Inventory getOpenMenu() {
        return openMenu;
    }

    @Override
    public void closeInventory() {
        Inventory menu = openMenu;
        if (menu != null) {
            openMenu = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, menu));
        }
    }

    /**
     * Host side: the player says a line, whose event is fired off the server's thread as in the
     * game; unless it is cancelled every player sees it.
     */
    public void chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        CompletableFuture.runAsync(() -> Bukkit.getServer().getPluginManager().callEvent(event)).join();
        if (!event.isCancelled()) {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                p.sendMessage("<" + name + "> " + event.getMessage());
            }
        }
    }

    private void print(String line) {
        PrintStream out = Bukkit.getServer().out;
        if (out != null) {
            out.println(ChatColor.stripColor(line));
        }
    }
}
