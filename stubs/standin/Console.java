// Stand-in for the Minecraft server host: the console start. It loads the plug-in into the stand-in
// Bukkit server and plays one player's actions, one a line, printing what the player sees.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Console {
    public final Server server;
    public final World world;
    public final Player player;
    public final LivingEntity zombie;
    private final PrintStream out;
    private final Set<Entity> shown = new HashSet<>();

    /** Loads the plug-in with the server's folder here; an operator and a zombie stand at 0 64 0. */
    public Console(File folder, PrintStream out) throws Exception {
        this.out = out;
        server = new Server(folder);
        server.out = out;
        server.loadPlugin();
        world = server.getWorld();
        player = server.addPlayer("Steve", 0, 64, 0);
        zombie = world.addEntity(new LivingEntity(new Location(world, 0, 64, 1)));
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** One line of input, then one tick; whatever dropped into the world is printed. */
    public void run(String line) {
        String[] w = line.split(" ");
        PlayerInventory inventory = player.getInventory();
        ItemStack hand = player.getItemInHand();
        if (line.startsWith("/")) {
            player.performCommand(line.substring(1));
        } else if (w[0].equals("tab")) {
            out.println("suggestions " + server.tabComplete(player, line.substring(4).replaceFirst("^/", "")));
        } else if (w[0].equals("give")) {
            player.setItemInHand(new ItemStack(Material.valueOf(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
        } else if (w[0].equals("item")) {
            out.println(hand == null ? "empty hand" : hand.toString());
        } else if (w[0].equals("click")) {
            click(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
        } else if (w[0].equals("close")) {
            player.closeInventory();
        } else if (hand == null && w[0].matches("drag|drop|place|hopper")) {
            out.println("empty hand");
        } else if (w[0].equals("drag")) {
            if (player.getOpenMenu() == null) {
                out.println("no menu open");
            } else if (!fire(new InventoryDragEvent(player, null, hand))) {
                player.getOpenMenu().addItem(hand);
                player.setItemInHand(null);
            }
        } else if (w[0].equals("drop")) {
            Item drop = new Item(player.getLocation(), hand);
            if (!fire(new PlayerDropItemEvent(player, drop))) {
                player.setItemInHand(null);
                world.addEntity(drop);
            }
        } else if (w[0].equals("place")) {
            if (!fire(new BlockPlaceEvent(player, hand))) {
                world.getBlockAt(1, 64, 0).setType(hand.getType());
                hand.setAmount(hand.getAmount() - 1);
                player.setItemInHand(hand.getAmount() > 0 ? hand : null);
                out.println("placed " + hand.getType() + " at 1 64 0");
            }
        } else if (w[0].equals("hopper")) {
            boolean taken = !server.getPluginManager().callEvent(new InventoryMoveItemEvent(hand)).isCancelled();
            boolean pickedUp = !server.getPluginManager().callEvent(new InventoryPickupItemEvent(new Item(player.getLocation(), hand))).isCancelled();
            out.println("hopper takes it: " + taken + ", picks it up: " + pickedUp);
            if (taken || pickedUp) {
                player.setItemInHand(null);
            }
        } else if (w[0].equals("die")) {
            List<ItemStack> drops = new ArrayList<>();
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) {
                    drops.add(inventory.getItem(slot));
                }
            }
            player.setHealth(0);
            PlayerDeathEvent death = server.getPluginManager().callEvent(new PlayerDeathEvent(player, drops, world.keepInventory));
            if (!death.getKeepInventory()) {
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    inventory.setItem(slot, null);
                }
                for (ItemStack drop : death.getDrops()) {
                    world.dropItem(player.getLocation(), drop);
                }
            }
        } else if (w[0].equals("respawn")) {
            player.setHealth(20);
            fire(new PlayerRespawnEvent(player));
        } else if (w[0].equals("health")) {
            player.setHealth(Double.parseDouble(w[1]));
        } else if (w[0].equals("hit")) {
            EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player, zombie, 1.0);
            if (!fire(hit)) {
                zombie.damage(hit.getDamage());
            }
            out.println("player health " + player.getHealth() + " effects " + player.getActivePotionEffects());
            out.println("zombie health " + zombie.getHealth() + " effects " + zombie.getActivePotionEffects());
        } else if (w[0].equals("block")) {
            block(w).setType(Material.valueOf(w[4]));
        } else if (w[0].equals("break")) {
            Block block = block(w);
            if (!fire(new BlockBreakEvent(block, player))) {
                block.breakNaturally(hand);
            }
        } else if (w[0].equals("wait")) {
            for (int i = 1; i < Integer.parseInt(w[1]); i++) {
                server.tick();
            }
        } else if (!line.isEmpty()) {
            player.chat(line);
        }
        // Time moves only here, one tick per input line (more after wait), unlike a real server,
        // which ticks about twenty times a second on its own, so delayed tasks run only as lines
        // are read.
        server.tick();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item && shown.add(entity)) {
                out.println("dropped " + ((Item) entity).getItemStack());
            }
        }
    }

    /**
     * Clicks a slot of the open view: the menu's slots first, then the player's 36. A number key
     * swaps with that hotbar slot, shift moves the stack to the other inventory, a plain click
     * swaps it with the cursor.
     */
    private void click(int raw, String how) {
        PlayerInventory own = player.getInventory();
        Inventory menu = player.getOpenMenu();
        Inventory top = menu != null ? menu : own;
        Inventory clicked = menu != null && raw < menu.getSize() ? menu : own;
        int slot = clicked == menu ? raw : raw - (menu != null ? menu.getSize() : 0);
        int key = how.matches("[1-9]") ? Integer.parseInt(how) - 1 : -1;
        if (fire(new InventoryClickEvent(player, top, clicked, slot, how.equals("shift"), key))) {
            return;
        }
        ItemStack current = clicked.getItem(slot);
        if (key >= 0) {
            clicked.setItem(slot, own.getItem(key));
            own.setItem(key, current);
        } else if (how.equals("shift")) {
            Inventory other = clicked == top ? own : top;
            if (current != null && other != clicked) {
                // Unlike the game, shift-click puts the whole stack into the first empty slot of
                // the other inventory, without first topping up partial stacks of the same item.
                other.addItem(current);
                clicked.setItem(slot, null);
            }
        } else {
            // A plain click always swaps slot and cursor, whereas the game merges a cursor stack
            // of the same item into the slot up to its stack limit.
            clicked.setItem(slot, player.cursor);
            player.cursor = current;
        }
        out.println("cursor " + (player.cursor == null ? "empty" : player.cursor.toString()));
    }

    private Block block(String[] w) {
        return world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    /** Fires the event; true when it was cancelled, which is printed. */
    private boolean fire(Event event) {
        boolean cancelled = server.getPluginManager().callEvent(event).isCancelled();
        if (cancelled) {
            out.println("cancelled");
        }
        return cancelled;
    }
}
