/*
 * Builds inventory menus that let a player edit the item they are working on by clicking options,
 * and turns each pick or chat reply into a "tag ..." command run as that player. onPlayerClick
 * handles the main menu. It stores a pending step in args under the player's name, then either
 * opens a sub-menu, asks for chat input or runs a command at once. onPlayerClickUtil handles
 * sub-menu clicks only while a step is stored and it matches that menu's title. onPlayerChat
 * consumes typed replies through performCommand. Menus are told apart only by their gold-coloured
 * titles, so the titles set by the open methods must match the strings the handlers compare.
 */
package me.Velbetra.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.Velbetra.Tag.Development.CustomEnchant;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Per-player progress lives only in args; the tags list is filled once in the constructor and only
 * read afterwards.
 */
public class TagGUI implements Listener {


	/**
	 * Labels of the main menu, in slot order; each label must equal, ignoring case, one of the
	 * display names tested in onPlayerClick or its click does nothing.
	 */
	List<String> tags = new ArrayList<>();

	/**
	 * The fourteen labels below give openTagGUI an 18-slot menu after rounding up to a multiple of
	 * 9.
	 */
	public TagGUI() {
		tags.add("Unbreakable");
		tags.add("Amount");
		tags.add("Name");
		tags.add("Lore");
		tags.add("Remove Enchant");
		tags.add("Enchant");
		tags.add("Dye");
		tags.add("Clear");
		tags.add("Generic Attributes");
		tags.add("Reset");
		tags.add("Custom Enchant");
		tags.add("Remove Custom Enchant");
		tags.add("Flag");
		tags.add("Remove Flag");

	}

	/**
	 * Shows every label as a gold name tag; a click on one is routed by onPlayerClick.
	 */
	public void openTagGUI(Player p)
    {
        // inventory size must be a multiple of 9
        int n = tags.size();
        // Rounds the slot count up to the next multiple of 9, for example 14 labels become 18
        // slots and 9 stays 9.
        while(n % 9 != 0)
        {
            n++;
        }

        // The null holder means the menu is recognised later only by this exact coloured title.
        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"Tag GUI");

        // addItem fills slots from the first free one, so item positions follow the order of the
        // tags list.
        for(String s : tags) {
            inv.addItem(createItem(ChatColor.GOLD+s, 1, Material.NAME_TAG));
        }
        p.openInventory(inv);
    }


	// pending GUI or chat input step, keyed by player name; the chat thread reads and writes it too
	Map<String, String> args = new ConcurrentHashMap<>();


	/**
	 * Nine-slot amount picker whose slot 4 holds the running value; onPlayerClickUtil changes that
	 * stack and onPlayerCloseInvEvent or a confirm click sends it.
	 */
	public void openAmount(Player p)
    {
        // This title is compared in both onPlayerClickUtil and onPlayerCloseInvEvent.
        Inventory inv = Bukkit.createInventory(null, 9, ChatColor.GOLD+"Tag Amount");
        // The stick amounts of 1, 10 and 32 only make the step size visible; the step applied is
        // taken from the display name, not from the stack.
        inv.setItem(0, createItem(ChatColor.GREEN+"+1", 1, Material.STICK));
        inv.setItem(1, createItem(ChatColor.BLUE+"+10", 10, Material.STICK));
        inv.setItem(2, createItem(ChatColor.DARK_AQUA+"+32", 32, Material.STICK));

        // Both nether stars carry the same name, so either one switches the player to typed input.
        inv.setItem(3, createItem(ChatColor.GREEN+"Specified Number", 0, Material.NETHER_STAR));

        // Slot 4 starts at amount 1 with a matching display name; the close handler sends that
        // name as the amount, so the two must stay in step.
        inv.setItem(4, createItem(ChatColor.GOLD+"1", 1, Material.BLAZE_ROD, ChatColor.GOLD+"Click this to set the item's amount!"));

        inv.setItem(5, createItem(ChatColor.GREEN+"Specified Number", 0, Material.NETHER_STAR));

        inv.setItem(6, createItem(ChatColor.DARK_AQUA+"-32", 32, Material.STICK));
        inv.setItem(7, createItem(ChatColor.BLUE+"-10", 10, Material.STICK));
        inv.setItem(8, createItem(ChatColor.GREEN+"-1", 1, Material.STICK));
        p.openInventory(inv);
    }

    /**
     * Builds a single menu button: the given material and stack size, the coloured display name
     * that handlers later strip and compare, and optional lore lines.
     */
    public ItemStack createItem(String name, int amount, Material mat, String... lore)
    {
        ItemStack is = new ItemStack(mat, amount);
        ItemMeta ism = is.getItemMeta();
        ism.setDisplayName(name);
        // With no lore arguments the varargs array is empty, so the lore becomes an empty list.
        ism.setLore(Arrays.asList(lore));
        is.setItemMeta(ism);
        return is;
    }

    /**
     * Same as createItem, but data is passed as the stack's data value. openDyes uses it to pick
     * the dye colour from DyeColor.getDyeData().
     */
    public ItemStack createDyeItem(String name, int amount, Material mat, int data, String... lore)
    {
        // The data value travels as a short, which is the parameter type of this ItemStack
        // constructor.
        ItemStack is = new ItemStack(mat, amount, (short)data);
        ItemMeta ism = is.getItemMeta();
        ism.setDisplayName(name);
        ism.setLore(Arrays.asList(lore));
        is.setItemMeta(ism);
        return is;
    }

    /**
     * Handles clicks in every sub-menu; the Tag GUI menu itself is handled by onPlayerClick.
     */
    @SuppressWarnings("deprecation")
	@EventHandler
    public void onPlayerClickUtil(InventoryClickEvent e)
    {
        // Clicks outside any inventory report no clicked inventory and are ignored.
        if(e.getClickedInventory() == null) return;
        if(e.getClickedInventory().getName() == null) return;

        // Without a stored step nothing here reacts, so sub-menus opened some other way stay
        // inert.
        if(args.containsKey(e.getWhoClicked().getName())) {
            // The amount branch runs for any stored step, while the other menus below also require
            // their own step value.
            if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Tag Amount")) {
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;
                // Cancelling keeps the button inside the menu instead of letting the player take
                // it.
                e.setCancelled(true);
                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

                Player p = (Player) e.getWhoClicked();

                // The value being edited, read from the menu's top inventory; all adjust buttons
                // change this stack in place.
                ItemStack is = e.getInventory().getItem(4);
                // Each adjust button applies its step only if the result stays within 1 to 64; for
                // example 40 plus 32 gives 72 and is ignored, and 5 minus 10 gives -5 and is
                // ignored.
                if(displayName.equalsIgnoreCase("+1")) {
                    if(is.getAmount() + 1 > 0 && is.getAmount() + 1 <= 64) {
                        is.setAmount(is.getAmount() + 1);
                        ItemMeta ism = is.getItemMeta();
                        // The display name is rewritten to the new count, because the close
                        // handler sends the name rather than the stack size.
                        ism.setDisplayName(ChatColor.GOLD+""+is.getAmount());
                        is.setItemMeta(ism);
                    }
                } else if(displayName.equalsIgnoreCase("-1")) {
                    if(is.getAmount() - 1 > 0 && is.getAmount() - 1 <= 64) {
                        is.setAmount(is.getAmount() - 1);
                        ItemMeta ism = is.getItemMeta();
                        ism.setDisplayName(ChatColor.GOLD+""+is.getAmount());
                        is.setItemMeta(ism);
                    }
                } else if(displayName.equalsIgnoreCase("+10")) {
                    if(is.getAmount() + 10 > 0 && is.getAmount() + 10 <= 64) {
                        is.setAmount(is.getAmount() + 10);
                        ItemMeta ism = is.getItemMeta();
                        ism.setDisplayName(ChatColor.GOLD+""+is.getAmount());
                        is.setItemMeta(ism);
                    }
                } else if(displayName.equalsIgnoreCase("-10")) {
                    if(is.getAmount() - 10 > 0 && is.getAmount() - 10 <= 64) {
                        is.setAmount(is.getAmount() - 10);
                        ItemMeta ism = is.getItemMeta();
                        ism.setDisplayName(ChatColor.GOLD+""+is.getAmount());
                        is.setItemMeta(ism);
                    }
                } else if(displayName.equalsIgnoreCase("+32")) {
                    if(is.getAmount() + 32 > 0 && is.getAmount() + 32 <= 64) {
                        is.setAmount(is.getAmount() + 32);
                        ItemMeta ism = is.getItemMeta();
                        ism.setDisplayName(ChatColor.GOLD+""+is.getAmount());
                        is.setItemMeta(ism);
                    }
                } else if(displayName.equalsIgnoreCase("-32")) {
                    if(is.getAmount() - 32 > 0 && is.getAmount() - 32 <= 64) {
                        is.setAmount(is.getAmount() - 32);
                        ItemMeta ism = is.getItemMeta();
                        ism.setDisplayName(ChatColor.GOLD+""+is.getAmount());
                        is.setItemMeta(ism);
                    }
                } else if(displayName.equalsIgnoreCase("Specified Number")) {
                    // Switching the step to Amount2 before closing stops the close handler from
                    // sending slot 4, since it acts only on the step Amount; onPlayerChat then
                    // waits for a typed integer.
                    args.put(p.getName(), "Amount2");
                    e.getWhoClicked().closeInventory();
                    e.getWhoClicked().sendMessage(ChatColor.GOLD+"Please specify an amount in chat!");
                } else if(e.getCurrentItem().equals(is))
                {
                    // The step is removed before closing, so the close event that follows finds no
                    // entry and the amount is not sent a second time.
                    args.remove(e.getWhoClicked().getName());
                    e.getWhoClicked().closeInventory();
                    ((Player)e.getWhoClicked()).performCommand("tag amount "+is.getAmount());
                }
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "- Enchantments")) {
                // Only a player who picked Remove Enchant may use this menu; args.get cannot
                // return null here because the entry was checked above.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("RemoveEnchant")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

                Player p = (Player) e.getWhoClicked();
                // The menu shows each enchantment's name, which is upper-cased into the command
                // argument.
                p.performCommand("tag removeenchant "+displayName.toUpperCase());
                e.getWhoClicked().closeInventory();
                args.remove(e.getWhoClicked().getName());
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "- Custom Enchantments")) {
                // Accepted only while the step is RemoveCEnchant, set when the player picks Remove
                // Custom Enchant.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("RemoveCEnchant")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

                Player p = (Player) e.getWhoClicked();
                // Spaces in a custom enchant name become underscores, for example "A B" becomes
                // "A_B", so the command receives it as one argument.
                p.performCommand("tag removecenchant "+displayName.replaceAll(" ", "_"));
                e.getWhoClicked().closeInventory();
                args.remove(e.getWhoClicked().getName());
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Enchantments")) {
                // Picking an enchantment does not run a command yet; the step is replaced by the
                // enchantment's name and the level is read from chat.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("Enchant")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

                e.getWhoClicked().sendMessage(ChatColor.GOLD + "Please type in chat a level for the enchantment.");
                e.getWhoClicked().closeInventory();
                args.remove(e.getWhoClicked().getName());
                // The stored name is what onPlayerChat feeds to Enchantment.getByName to detect
                // that a level is awaited.
                args.put(e.getWhoClicked().getName(), displayName.toUpperCase());
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Custom Enchantments")) {
                // Accepted only while the step is CEnchant, set from the main menu's Custom
                // Enchant button.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("CEnchant")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

                e.getWhoClicked().sendMessage(ChatColor.GOLD + "Please type in chat a level for the enchantment.");
                e.getWhoClicked().closeInventory();
                args.remove(e.getWhoClicked().getName());
                // The custom enchant's name is stored as shown in the menu, and onPlayerChat
                // matches it as a key of the custom enchant map.
                args.put(e.getWhoClicked().getName(), displayName);
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Dyes")) {
                // Dyes can be applied only after picking Dye in the main menu.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("Dye")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());


                e.getWhoClicked().closeInventory();

                Player p = (Player) e.getWhoClicked();
                // The button name is the dye constant's name, so valueOf turns it back into the
                // constant; for example RED yields "tag dye RED".
                p.performCommand("tag dye "+ DyeColor.valueOf(displayName.toUpperCase()));
                args.remove(e.getWhoClicked().getName());
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Attributes")) {
                // The attribute picker works only while the step is GenericAttributes.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("GenericAttributes")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

                Player p = (Player) e.getWhoClicked();

                args.remove(e.getWhoClicked().getName());
                e.getWhoClicked().closeInventory();
                e.getWhoClicked().sendMessage(ChatColor.GOLD+"Please specify a decimal (1.0) to set an attribute.");
                // Each attribute becomes the step onPlayerChat waits for; Knockback Resistance is
                // stored as the short key KR, which the chat branch maps to "tag knockback".
                if(displayName.equalsIgnoreCase("Health")) {
                    args.put(p.getName(), "Health");
                } else if(displayName.equalsIgnoreCase("Speed")) {
                    args.put(p.getName(), "Speed");
                } else if(displayName.equalsIgnoreCase("Knockback Resistance")) {
                    args.put(p.getName(), "KR");
                } else if(displayName.equalsIgnoreCase("Damage")) {
                    args.put(p.getName(), "Damage");
                }
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "- Attributes")) {
                // Reset works only while the step is ResetGenericAttributes; the pick runs a
                // command at once with no chat input.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("ResetGenericAttributes")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());


                e.getWhoClicked().closeInventory();

                Player p = (Player) e.getWhoClicked();
                args.remove(e.getWhoClicked().getName());

                // Menu labels map to the reset argument, and Damage is sent as "attack".
                if(displayName.equalsIgnoreCase("Health")) {
                    p.performCommand("tag reset health");
                } else if(displayName.equalsIgnoreCase("Speed")) {
                    p.performCommand("tag reset speed");
                } else if(displayName.equalsIgnoreCase("Knockback Resistance")) {
                    p.performCommand("tag reset knockback");
                } else if(displayName.equalsIgnoreCase("Damage")) {
                    p.performCommand("tag reset attack");
                }
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Flags")) {
                // Adding a flag requires the step Flag; the button name is the ItemFlag constant
                // name, such as HIDE_ENCHANTS.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("Flag")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());


                e.getWhoClicked().closeInventory();

                Player p = (Player) e.getWhoClicked();

                p.performCommand("tag flag " + displayName);
                args.remove(e.getWhoClicked().getName());
            } else if(e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "- Flags")) {
                // The remove-flag menu looks the same as the add-flag menu, so its title and the
                // RFlag step are what tell them apart.
                if(!args.get(e.getWhoClicked().getName()).equalsIgnoreCase("RFlag")) return;
                e.setCancelled(true);
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
                    return;
                if (!e.getCurrentItem().hasItemMeta())
                    return;
                if (!e.getCurrentItem().getItemMeta().hasDisplayName())
                    return;

                String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());


                e.getWhoClicked().closeInventory();

                Player p = (Player) e.getWhoClicked();

                p.performCommand("tag removeflag " + displayName);
                args.remove(e.getWhoClicked().getName());
            }

        }
    }


    @SuppressWarnings("deprecation")
	@EventHandler
    public void onPlayerCloseInvEvent(InventoryCloseEvent e)
    {
        // Leaving the amount menu counts as confirming: while the step is still Amount, slot 4's
        // stripped display name is sent as the amount.
        if(e.getInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Tag Amount")) {
            if(args.containsKey(e.getPlayer().getName())) {
                // The step Amount2 is not matched here, so switching to typed input does not send
                // the amount.
                if (args.get(e.getPlayer().getName()).equalsIgnoreCase("Amount")) {
                    // Slot 4 must still hold a named item, since its display name, not its stack
                    // size, becomes the command argument.
                    if(!e.getInventory().getItem(4).hasItemMeta()) return;
                    if(!e.getInventory().getItem(4).getItemMeta().hasDisplayName()) return;
                    ((Player)e.getPlayer()).performCommand("tag amount " + ChatColor.stripColor(e.getInventory().getItem(4).getItemMeta().getDisplayName()));
                    args.remove(e.getPlayer().getName());
                }
            }
        }
    }




	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {

        // Chat from players with no pending step passes through untouched.
        if(!args.containsKey(e.getPlayer().getName())) return;
        // Filled with every registered enchantment so that a null result from getByName fails the
        // contains check further down.
        List<Enchantment> enchants = new ArrayList<>();
        Collections.addAll(enchants, Enchantment.values());



        // Steps are tested in this order, so the fixed step names are matched before the stored
        // value is tried as an enchantment or custom enchant name.
        if(args.get(e.getPlayer().getName()).equalsIgnoreCase("Name")) {
            e.setCancelled(true);
            // Ampersand colour codes become section-sign codes, for example "&6Sword" becomes
            // "§6Sword"; the reply is cancelled so it is not broadcast as chat.
            performCommand(e.getPlayer(), "tag name " + e.getMessage().replaceAll("&", "§"));
            args.remove(e.getPlayer().getName());
        } else if(args.get(e.getPlayer().getName()).equalsIgnoreCase("KR")) {

            // The reply is cancelled before parsing, so even a bad number is not shown in chat; on
            // failure the step stays and the player can type again.
            try{
            e.setCancelled(true);
            // The parsed double is appended in Java's format, so a reply of "1" is sent as "tag
            // knockback 1.0".
            performCommand(e.getPlayer(), "tag knockback " + Double.parseDouble(e.getMessage()));
            args.remove(e.getPlayer().getName());
            } catch(NumberFormatException ignored) {
                e.getPlayer().sendMessage(ChatColor.GOLD+"Please specify a decimal (1.0) to set an attribute.");
            }
        } else if(args.get(e.getPlayer().getName()).equalsIgnoreCase("Speed")) {

            try{
                e.setCancelled(true);
                performCommand(e.getPlayer(), "tag speed " + Double.parseDouble(e.getMessage()));
                args.remove(e.getPlayer().getName());
            } catch(NumberFormatException ignored) {
                e.getPlayer().sendMessage(ChatColor.GOLD+"Please specify a decimal (1.0) to set an attribute.");
            }
        } else if(args.get(e.getPlayer().getName()).equalsIgnoreCase("Damage")) {

            try{
                e.setCancelled(true);
                performCommand(e.getPlayer(), "tag attack " + Double.parseDouble(e.getMessage()));
                args.remove(e.getPlayer().getName());
            } catch(NumberFormatException ignored) {
                e.getPlayer().sendMessage(ChatColor.GOLD+"Please specify a decimal (1.0) to set an attribute.");
            }
        } else if(args.get(e.getPlayer().getName()).equalsIgnoreCase("Health")) {

            try{
                e.setCancelled(true);
                performCommand(e.getPlayer(), "tag health " + Double.parseDouble(e.getMessage()));
                args.remove(e.getPlayer().getName());
            } catch(NumberFormatException ignored) {
                e.getPlayer().sendMessage(ChatColor.GOLD+"Please specify a decimal (1.0) to set an attribute.");
            }
        }


        else if(args.get(e.getPlayer().getName()).equalsIgnoreCase("Lore")) {
            e.setCancelled(true);
            performCommand(e.getPlayer(), "tag lore " + e.getMessage().replaceAll("&", "§"));
            args.remove(e.getPlayer().getName());
        } else if (enchants.contains(Enchantment.getByName(args.get(e.getPlayer().getName()).toUpperCase()))) {
            e.setCancelled(true);
                    try {
                        // The step is removed only after a successful parse, so a bad level keeps
                        // the player in this state for another try.
                        performCommand(e.getPlayer(), "tag enchant " + args.get(e.getPlayer().getName()) + " " + Integer.parseInt(e.getMessage()));
                    args.remove(e.getPlayer().getName());
                    } catch(NumberFormatException ignored)
                    {
                        e.getPlayer().sendMessage(ChatColor.RED + "This is not a proper integer!");
                        e.getPlayer().sendMessage((ChatColor.GOLD + "Please specify a level in chat!"));
                    }
        } else if(Main.getPlugin(Main.class).cem.enchants.containsKey(args.get(e.getPlayer().getName()))) {
            // Matches a custom enchant name stored from the Custom Enchantments menu; spaces are
            // replaced with underscores in the command, as in the remove branch.
            e.setCancelled(true);
            try {
                performCommand(e.getPlayer(), "tag cenchant " + args.get(e.getPlayer().getName()).replaceAll(" ", "_") + " " + Integer.parseInt(e.getMessage()));
                args.remove(e.getPlayer().getName());
            } catch(NumberFormatException ignored)
            {
                e.getPlayer().sendMessage(ChatColor.RED + "This is not a proper integer!");
                e.getPlayer().sendMessage((ChatColor.GOLD + "Please specify a level in chat!"));
            }
        }else if (args.get(e.getPlayer().getName()).equalsIgnoreCase("Amount2")) {
            // Typed amount from the Specified Number button; the integer is passed on without the
            // 1 to 64 range the buttons enforce.
            e.setCancelled(true);
            try {
                performCommand(e.getPlayer(), "tag amount " + Integer.parseInt(e.getMessage()));
                args.remove(e.getPlayer().getName());
            } catch(NumberFormatException ignored) {
                e.getPlayer().sendMessage(ChatColor.RED + "This is not a proper integer!");
                e.getPlayer().sendMessage((ChatColor.GOLD + "Please specify an amount in chat!"));
            }
        }


	}

    /**
     * Runs a chat reply's command on the server thread, on the next tick; chat events arrive on
     * another thread.
     */
    private void performCommand(Player p, String command) {
        // Scheduled with this plugin instance, so the command runs as the player on a later tick.
        Bukkit.getScheduler().runTask(Main.getPlugin(Main.class), () -> p.performCommand(command));
    }

    /**
     * Lists every ItemFlag constant by name; the click handler sends the stripped name as the flag
     * argument.
     */
    public void openFlags(Player p) {
        int n = ItemFlag.values().length;
        // Rounds the flag count up to a full row of 9, as the other menus do.
        while(n % 9 != 0)
        {
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"Flags");
        for(ItemFlag flag : ItemFlag.values())
        {
            inv.addItem(createItem(ChatColor.GOLD+flag.name(), 1, Material.BANNER));
        }
        p.openInventory(inv);
    }

    /**
     * Same buttons as openFlags; only the title, and with it the handler branch and step, differ.
     */
    public void openRemoveFlags(Player p) {
        int n = ItemFlag.values().length;
        while(n % 9 != 0)
        {
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"- Flags");
        for(ItemFlag flag : ItemFlag.values())
        {
            inv.addItem(createItem(ChatColor.GOLD+flag.name(), 1, Material.BANNER));
        }
        p.openInventory(inv);
    }

    /**
     * The button names come from Enchantment.getName, which the click handler upper-cases and
     * stores as the step.
     */
    public void openEnchants(Player p) {
        int n = Enchantment.values().length;
        while(n % 9 != 0)
        {
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"Enchantments");
        for(Enchantment ench : Enchantment.values())
        {
            inv.addItem(createItem(ChatColor.GOLD+ench.getName(), 1, Material.ENCHANTED_BOOK));
        }
        p.openInventory(inv);
    }

    public void openCustomEnchants(Player p) {
        // The size comes from the custom enchant map; an empty map leaves n at 0, because 0 is
        // already a multiple of 9.
        int n = Main.getPlugin(Main.class).cem.enchants.size();
        while(n % 9 != 0) {
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n, ChatColor.GOLD+"Custom Enchantments");

        for(CustomEnchant ench : Main.getPlugin(Main.class).cem.enchants.values())
        {
            // Each custom enchant is shown with its own material, and its name is what the click
            // handler stores.
            inv.addItem(createItem(ChatColor.GOLD+ench.getName(), 1, ench.getMat()));
        }

        p.openInventory(inv);
    }

    public void openRemoveCustomEnchants(Player p) {
        int n = Main.getPlugin(Main.class).cem.enchants.size();
        while(n % 9 != 0) {
            n++;
        }

        // Same contents as openCustomEnchants under the title that the remove branch checks.
        Inventory inv = Bukkit.createInventory(null, n, ChatColor.GOLD+"- Custom Enchantments");

        for(CustomEnchant ench : Main.getPlugin(Main.class).cem.enchants.values())
        {
            inv.addItem(createItem(ChatColor.GOLD+ench.getName(), 1, ench.getMat()));
        }

        p.openInventory(inv);
    }

    /**
     * Same buttons as openEnchants; the leading "- " in the title selects the removal branch.
     */
    public void openRemoveEnchants(Player p) {
        int n = Enchantment.values().length;
        while(n % 9 != 0)
        {
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"- Enchantments");
        for(Enchantment ench : Enchantment.values())
        {
            inv.addItem(createItem(ChatColor.GOLD+ench.getName(), 1, Material.ENCHANTED_BOOK));
        }
        p.openInventory(inv);
    }

    /**
     * Lists every DyeColor, and the button name is the constant name that the click handler parses
     * back with valueOf.
     */
    public void openDyes(Player p) {

        int n = DyeColor.values().length;
        while(n % 9 != 0)
        {
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"Dyes");
        for(DyeColor dye : DyeColor.values())
        {
            // The dye's data value is stored on the ink sack stack, so each button shows its own
            // colour.
            inv.addItem(createDyeItem(ChatColor.GOLD+dye.name(), 1, Material.INK_SACK, dye.getDyeData()));
        }
        p.openInventory(inv);
    }

    public void openAttributes(Player p) {
        // Four fixed buttons round up to a single row of 9.
        int n = 4;
        while(n % 9 != 0){
            n++;
        }

        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"Attributes");
        inv.addItem(createItem(ChatColor.DARK_AQUA+"Damage", 1, Material.DIAMOND_SWORD));
        inv.addItem(createItem(ChatColor.AQUA+"Speed", 1, Material.SUGAR));
        inv.addItem(createItem(ChatColor.RED+"Knockback Resistance", 1, Material.DIAMOND_CHESTPLATE));
        // The labels Damage, Speed, Knockback Resistance and Health must match the strings
        // compared in onPlayerClickUtil.
        inv.addItem(createItem(ChatColor.DARK_RED+"Health", 1, Material.REDSTONE_BLOCK));
        p.openInventory(inv);
    }

    public void openResetAttributes(Player p) {
        int n = 4;
        while(n % 9 != 0){
            n++;
        }

        // Same four buttons as openAttributes; only the title differs, and it routes clicks to the
        // reset branch.
        Inventory inv = Bukkit.createInventory(null, n,  ChatColor.GOLD+"- Attributes");
        inv.addItem(createItem(ChatColor.DARK_AQUA+"Damage", 1, Material.DIAMOND_SWORD));
        inv.addItem(createItem(ChatColor.AQUA+"Speed", 1, Material.SUGAR));
        inv.addItem(createItem(ChatColor.RED+"Knockback Resistance", 1, Material.DIAMOND_CHESTPLATE));
        inv.addItem(createItem(ChatColor.DARK_RED+"Health", 1, Material.REDSTONE_BLOCK));
        p.openInventory(inv);
    }

        /**
         * Handles the main Tag GUI menu only; every other title returns at once.
         */
        @EventHandler
	public void onPlayerClick(InventoryClickEvent e) {

        if(e.getClickedInventory() == null) return;
        if(e.getClickedInventory().getName() == null) return;
		if(!e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Tag GUI")) {
			return;
		}

        // Cancelled before the slot checks, so clicks on empty slots also cannot move items into
        // or out of the menu.
        e.setCancelled(true);
		if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
			return;
		if (!e.getCurrentItem().hasItemMeta())
			return;
		if (!e.getCurrentItem().getItemMeta().hasDisplayName())
			return;

        // The menu is closed before any sub-menu opens; the Tag GUI close does not match the Tag
        // Amount check in the close handler.
        e.getWhoClicked().closeInventory();
        String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

        Player p = (Player) e.getWhoClicked();

        // Unbreakable and Clear run their command at once and leave args untouched.
        if (displayName.equalsIgnoreCase("Unbreakable")) {

			p.performCommand("tag unbreakable");

		} else if (displayName.equalsIgnoreCase("Amount")) {

            // The step is set before openAmount so that closing the amount menu sends the amount;
            // without it the close handler does nothing.
            args.put(p.getName(), "Amount");

            openAmount(p);
		} else if (displayName.equalsIgnoreCase("Flag")) {
            args.put(p.getName(), "Flag");

            openFlags(p);
		} else if (displayName.equalsIgnoreCase("Remove Flag")) {
            args.put(p.getName(), "RFlag");

            openRemoveFlags(p);
		} else if (displayName.equalsIgnoreCase("Name")) {
            // Name and Lore open no menu; the next chat message from this player becomes the text.
            args.put(p.getName(), "Name");
			e.getWhoClicked().sendMessage(ChatColor.GOLD + "Please type in chat the name of the item.");
		} else if (displayName.equalsIgnoreCase("Lore")) {
            args.put(p.getName(), "Lore");
			// The hint says lines are separated by |; the chat handler passes the text unchanged
			// apart from colour codes.
			e.getWhoClicked().sendMessage(ChatColor.GOLD + "Use | to separate each line for example: Line 1|Line 2|Line 3|Line 4|Line 5");
		} else if (displayName.equalsIgnoreCase("Remove Enchant")) {

            // Here the menu opens first and the step is stored right after, in the same handler
            // call.
            openRemoveEnchants(p);
            args.put(p.getName(), "RemoveEnchant");
		} else if (displayName.equalsIgnoreCase("Enchant")) {

            openEnchants(p);
            args.put(p.getName(), "Enchant");
		} else if (displayName.equalsIgnoreCase("Remove Custom Enchant")) {
            openRemoveCustomEnchants(p);

            args.put(p.getName(), "RemoveCEnchant");
		} else if (displayName.equalsIgnoreCase("Custom Enchant")) {
            openCustomEnchants(p);
            args.put(p.getName(), "CEnchant");
		} else if (displayName.equalsIgnoreCase("Dye")) {
            openDyes(p);
            args.put(p.getName(), "Dye");
		}else if (displayName.equalsIgnoreCase("Generic Attributes")) {
            openAttributes(p);
            args.put(p.getName(), "GenericAttributes");
		}else if (displayName.equalsIgnoreCase("Clear")) {
			p.performCommand("tag clear");
		}else if (displayName.equalsIgnoreCase("Reset")) {
              // Opens the reset picker, whose choices run a reset command with no further input.
              openResetAttributes(p);
              args.put(p.getName(), "ResetGenericAttributes");
		}
	

	}

	




}
