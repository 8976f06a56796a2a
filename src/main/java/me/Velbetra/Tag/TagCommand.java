/*
 * Lets a player with the right permissions change the item in hand through the tag command, and
 * enforces the behaviour flags that command writes. The undroppable, unmovable, unplaceable and
 * death drop flags are stored as green lore lines such as "Undroppable: true". The command toggles
 * those lines, and the event handlers look for the exact same strings in an item's lore to cancel
 * drops, inventory clicks, drags, hopper transfers and block placement. Death-drop items are moved
 * out of a player's death drops into a per-player map and handed back on respawn, so for each UUID
 * a death has to come before the respawn that uses it. Other subcommands edit enchantments, custom
 * enchantments, attributes, item flags, name, lore, amount and dye colour, and tab completion
 * suggests subcommands and values while sending hint messages.
 */
package me.Velbetra.Tag;

import attribute.Attributes;
import attribute.NbtFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.Velbetra.Tag.Development.CustomEnchant;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class TagCommand implements CommandExecutor, TabExecutor, Listener
{

	/**
	 * Subcommand names offered when completing the first argument, in this order. A subcommand
	 * handled in onCommand but missing here still works but is never suggested.
	 */
	List<String> tags = new ArrayList<String>();

	public TagCommand()
	{
		tags.add("unbreakable");
		tags.add("undroppable");
		tags.add("unmovable");
		tags.add("unplaceable");
		tags.add("deathdrop");
		tags.add("amount");
		tags.add("name");
		tags.add("lore");
		tags.add("removeenchant");
		tags.add("enchant");
		tags.add("dye");
		tags.add("health");
		tags.add("attack");
		tags.add("speed");
		tags.add("knockback");
		tags.add("clear");
		tags.add("reset");
		tags.add("reload");
		tags.add("cenchantments");
		tags.add("cenchant");
		tags.add("removecenchant");
		tags.add("flag");
		tags.add("removeflag");
	}

	/**
	 * Cancels dropping an item whose lore holds the undroppable or the unmovable line, so an
	 * unmovable item also can't leave by being thrown. The match is an exact, case-sensitive list
	 * lookup that includes the green colour code, so an edited or recoloured line no longer blocks
	 * the drop.
	 */
	@EventHandler
	public void onPlayerDrop(PlayerDropItemEvent e) {
		if (e.getItemDrop().getItemStack().hasItemMeta()
				&& e.getItemDrop().getItemStack().getItemMeta().hasLore()) {
			if (e.getItemDrop().getItemStack().getItemMeta().getLore().contains(ChatColor.GREEN + "Undroppable: true")
					|| e.getItemDrop().getItemStack().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.RED + "You can not drop this item!");
			}
		}

	}

	/**
	 * Stacks held back from each dead player's drops, keyed by UUID. onPlayerDeath fills it and
	 * onPlayerRespawn empties it. It lives only in memory on this instance.
	 */
	Map<UUID, List<ItemStack>> items = new HashMap<UUID, List<ItemStack>>();

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		// This local list shadows the field. Tagged stacks are collected first and removed after
		// the loop, because removing from the drops list during the for-each over it would break
		// the iteration.
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack is : e.getDrops()) {
			if (is.hasItemMeta() && is.getItemMeta().hasLore()) {
				if (is.getItemMeta().getLore().contains(ChatColor.GREEN + "Death Drop: true")) {
					// With keep-inventory on, the player keeps everything, so on the first tagged
					// item the handler returns without touching the drops or storing anything.
					if (e.getKeepInventory()) {
						return;
					}
					items.add(is);
				}
			}
		}
		if (items.size() > 0) {
			for (ItemStack is : items) {
				e.getDrops().remove(is);
			}
			// A second death before a respawn replaces the earlier list for that UUID. A death
			// with no tagged items leaves any existing entry as it is.
			this.items.put(e.getEntity().getUniqueId(), items);
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e) {
		// Each stored stack goes back through addItem. The entry is removed afterwards, so the
		// items are returned once per death.
		if (items.containsKey(e.getPlayer().getUniqueId())) {
			for (ItemStack is : items.get(e.getPlayer().getUniqueId())) {
				e.getPlayer().getInventory().addItem(is);
			}
			items.remove(e.getPlayer().getUniqueId());
		}
	}

	/**
	 * Checks up to four stacks in turn: the hotbar item a number key would swap in, the clicked
	 * slot's item, the cursor item, and the item at the same slot index in the view's top
	 * inventory. The first one that carries the unmovable line decides the outcome and ends the
	 * handler.
	 */
	@EventHandler
	public void onPlayerInventoryClick(InventoryClickEvent e) {
		// getHotbarButton is -1 unless a number key was pressed; then the stack in that hotbar
		// slot is the one that would be swapped into the clicked slot.
		if (e.getHotbarButton() != -1) {
			ItemStack itemMoved = e.getWhoClicked().getInventory().getItem(e.getHotbarButton());
			if (itemMoved != null) {
				if (itemMoved.hasItemMeta() && itemMoved.getItemMeta().hasLore()) {
					if (itemMoved.getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
						// A shift-click is always blocked because it sends the item to the other
						// inventory. A plain click is blocked only when the clicked inventory
						// isn't the player's own, so the item can still be rearranged inside the
						// player's inventory.
						if (e.isShiftClick()) {
							e.setCancelled(true);
							e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
						} else {
							if (e.getClickedInventory() != null && !e.getClickedInventory().equals(e.getWhoClicked().getInventory())) {
								e.setCancelled(true);
								// The result is set to DENY as well as cancelled, so the click
								// isn't applied.
								e.setResult(Event.Result.DENY);
								e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
							}
						}
						return;
					}
				}
			}
		}

		// A null current item ends all checks here, so the cursor and slot checks below only run
		// when this value is present.
		if (e.getCurrentItem() == null) {
			return;
		}

		if (e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasLore()) {
			if (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
				if (e.isShiftClick()) {
					e.setCancelled(true);
					e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
				} else {
					if (e.getClickedInventory() != null && !e.getClickedInventory().equals(e.getWhoClicked().getInventory())) {
						e.setCancelled(true);
						e.setResult(Event.Result.DENY);
						e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
					}
				}
				return;
			}
		}

		if (e.getCursor() == null) {
			return;
		}
		if (e.getCursor().hasItemMeta() && e.getCursor().getItemMeta().hasLore()) {
			if (e.getCursor().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
				if (e.isShiftClick()) {
					e.setCancelled(true);
					e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
				} else {
					if (e.getClickedInventory() != null && !e.getClickedInventory().equals(e.getWhoClicked().getInventory())) {
						e.setCancelled(true);
						e.setResult(Event.Result.DENY);
						e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
					}
				}
				return;
			}
		}

		// getInventory is the top inventory of the view, while getSlot is the index within the
		// clicked inventory. So this reads the top inventory at that index even when the player's
		// own inventory was clicked.
		ItemStack is = e.getInventory().getItem(e.getSlot());
		if (is != null) {
			if (is.hasItemMeta() && is.getItemMeta().hasLore()) {
				if (is.getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
					if (e.isShiftClick()) {
						e.setCancelled(true);
						e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
					} else {
						if (e.getClickedInventory() != null && !e.getClickedInventory().equals(e.getWhoClicked().getInventory())) {
							e.setCancelled(true);
							e.setResult(Event.Result.DENY);
							e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Blocks placing a block from a stack whose lore holds the unplaceable line that the
	 * unplaceable toggle writes.
	 */
	@EventHandler
	public void onPlayerPlace(BlockPlaceEvent e) {
		if (e.getItemInHand() != null) {
			if (e.getItemInHand().hasItemMeta() && e.getItemInHand().getItemMeta().hasLore()) {
				if (e.getItemInHand().getItemMeta().getLore().contains(ChatColor.GREEN + "Unplaceable: true")) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.RED + "You can not place this item!");
				}
			}
		}

	}

	/**
	 * A drag spreads the cursor stack over several slots. Both the cursor after the drag and the
	 * one from before it are checked, so the drag is cancelled if either carries the unmovable
	 * line.
	 */
	@EventHandler
	public void inventoryDragEvent(InventoryDragEvent e) {
		if (e.getCursor() != null) {
			if (e.getCursor().hasItemMeta() && e.getCursor().getItemMeta().hasLore()) {
				if (e.getCursor().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
					e.setCancelled(true);
					e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
					return;
				}
			}
		}

		if (e.getOldCursor() != null) {
			if (e.getOldCursor().hasItemMeta() && e.getOldCursor().getItemMeta().hasLore()) {
				if (e.getOldCursor().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
					e.setCancelled(true);
					e.getWhoClicked().sendMessage(ChatColor.RED + "You can not move this item!");
					return;
				}
			}
		}

	}

	/**
	 * Fires for automatic transfers between inventories, such as hoppers. It is cancelled without
	 * a message because no player is involved.
	 */
	@EventHandler
	public void inventoryMoveItemEvent(InventoryMoveItemEvent e) {
		if (e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasLore()) {
			if (e.getItem().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
				e.setCancelled(true);
				return;
			}
		}

	}

	/**
	 * Fires when an inventory such as a hopper picks up a dropped item entity, so an unmovable
	 * item lying on the ground stays there.
	 */
	@EventHandler
	public void inventoryPickupItemEvent(InventoryPickupItemEvent e) {
		if (e.getItem().getItemStack().hasItemMeta() && e.getItem().getItemStack().getItemMeta().hasLore()) {
			if (e.getItem().getItemStack().getItemMeta().getLore().contains(ChatColor.GREEN + "Unmovable: true")) {
				e.setCancelled(true);
				return;
			}
		}
	}

	/**
	 * Branches on the argument count, then on the first argument, and always acts on the stack in
	 * the sender's hand. It returns false only for non-players, an empty hand and an unknown flag
	 * name, so only those cases make the server print the command's usage. Other errors get a red
	 * message and return true. Name and lore take any number of words and are kept out of the two-
	 * and three-argument branches, so they always reach the last branch.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (!(sender instanceof Player)) {
			return false;
		}
		Player p = (Player) sender;
		if (command.getName().equalsIgnoreCase("tag")) {
			// Every subcommand needs a non-air item in hand, even reload and cenchantments, which
			// don't touch the item.
			if (p.getItemInHand() == null || p.getItemInHand().getType() == Material.AIR) {
				p.sendMessage(ChatColor.RED + "You must be holding an item!");
				return false;
			}
			if (args.length == 0) {
				// Without tag.gui the bare command does nothing and sends no message.
				if (p.hasPermission("tag.gui")) {
					Main.tagGUI.openTagGUI(p);
				}
				return true;
			}
			if (args.length == 1) {
				ItemStack is = p.getItemInHand();
				if (args[0].equalsIgnoreCase("unbreakable")) {
					if (p.hasPermission("tag.unbreakable")) {
						// Toggles the Unbreakable NBT key through the compound that NbtFactory
						// returns. A value of 1 becomes 0, and anything else, including a missing
						// key, becomes 1.
						NbtFactory.NbtCompound nbt = NbtFactory.fromItemTag(is);
						if (nbt.getPath("Unbreakable") != null) {
							if (nbt.getPath("Unbreakable").equals(1)) {
								nbt.putPath("Unbreakable", 0);
							} else {
								nbt.putPath("Unbreakable", 1);
							}

						} else {
							nbt.putPath("Unbreakable", 1);
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("undroppable")) {
					if (p.hasPermission("tag.undroppable")) {
						// The first lore line equal to the green tag line, ignoring case, is
						// removed and the command ends; if there is none, the line is appended to
						// the existing lore. getItemMeta returns a copy, so the edited meta has to
						// be set on the stack and the stack put back in the hand.
						if (is.hasItemMeta() && is.getItemMeta().hasLore()) {
							for (int i = 0; i < is.getItemMeta().getLore().size(); i++) {
								if (is.getItemMeta().getLore().get(i).equalsIgnoreCase(ChatColor.GREEN + "Undroppable: true")) {
									List<String> lore = is.getItemMeta().getLore();
									lore.remove(i);
									ItemMeta ism = is.getItemMeta();
									ism.setLore(lore);
									is.setItemMeta(ism);
									p.setItemInHand(is);
									return true;
								}
							}
							ItemMeta ism = is.getItemMeta();
							List<String> lore = is.getItemMeta().getLore();
							lore.add(ChatColor.GREEN + "Undroppable: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						} else {
							// With no lore yet, the tag becomes the only lore line. getItemMeta
							// supplies a fresh meta when the stack had none.
							ItemMeta ism = is.getItemMeta();
							List<String> lore = new ArrayList<String>();
							lore.add(ChatColor.GREEN + "Undroppable: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("unplaceable")) {
					// Same toggle as undroppable, writing the line that onPlayerPlace looks for.
					if (p.hasPermission("tag.unplaceable")) {
						if (is.hasItemMeta() && is.getItemMeta().hasLore()) {
							for (int i = 0; i < is.getItemMeta().getLore().size(); i++) {
								if (is.getItemMeta().getLore().get(i).equalsIgnoreCase(ChatColor.GREEN + "Unplaceable: true")) {
									List<String> lore = is.getItemMeta().getLore();
									lore.remove(i);
									ItemMeta ism = is.getItemMeta();
									ism.setLore(lore);
									is.setItemMeta(ism);
									p.setItemInHand(is);
									return true;
								}
							}
							ItemMeta ism = is.getItemMeta();
							List<String> lore = is.getItemMeta().getLore();
							lore.add(ChatColor.GREEN + "Unplaceable: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						} else {
							ItemMeta ism = is.getItemMeta();
							List<String> lore = new ArrayList<String>();
							lore.add(ChatColor.GREEN + "Unplaceable: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("unmovable")) {
					// Same toggle as undroppable, writing the line the click, drag, drop, hopper
					// and pickup handlers all look for.
					if (p.hasPermission("tag.unmovable")) {
						if (is.hasItemMeta() && is.getItemMeta().hasLore()) {
							for (int i = 0; i < is.getItemMeta().getLore().size(); i++) {
								if (is.getItemMeta().getLore().get(i).equalsIgnoreCase(ChatColor.GREEN + "Unmovable: true")) {
									List<String> lore = is.getItemMeta().getLore();
									lore.remove(i);
									ItemMeta ism = is.getItemMeta();
									ism.setLore(lore);
									is.setItemMeta(ism);
									p.setItemInHand(is);
									return true;
								}
							}
							ItemMeta ism = is.getItemMeta();
							List<String> lore = is.getItemMeta().getLore();
							lore.add(ChatColor.GREEN + "Unmovable: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						} else {
							ItemMeta ism = is.getItemMeta();
							List<String> lore = new ArrayList<String>();
							lore.add(ChatColor.GREEN + "Unmovable: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("deathdrop")) {
					// Same toggle as undroppable, writing the line that onPlayerDeath uses to hold
					// the item back.
					if (p.hasPermission("tag.deathdrop")) {
						if (is.hasItemMeta() && is.getItemMeta().hasLore()) {
							for (int i = 0; i < is.getItemMeta().getLore().size(); i++) {
								if (is.getItemMeta().getLore().get(i).equalsIgnoreCase(ChatColor.GREEN + "Death Drop: true")) {
									List<String> lore = is.getItemMeta().getLore();
									lore.remove(i);
									ItemMeta ism = is.getItemMeta();
									ism.setLore(lore);
									is.setItemMeta(ism);
									p.setItemInHand(is);
									return true;
								}
							}
							ItemMeta ism = is.getItemMeta();
							List<String> lore = is.getItemMeta().getLore();
							lore.add(ChatColor.GREEN + "Death Drop: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						} else {
							ItemMeta ism = is.getItemMeta();
							List<String> lore = new ArrayList<String>();
							lore.add(ChatColor.GREEN + "Death Drop: true");
							ism.setLore(lore);
							is.setItemMeta(ism);
							p.setItemInHand(is);
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (p.hasPermission("tag.reload")) {
						// Reloads the custom enchantment configuration. Without permission nothing
						// is sent.
						Main.getPlugin(Main.class).cem.loadConfig();
						p.sendMessage(ChatColor.GOLD + "Reloaded!");
					}
				} else if (args[0].equalsIgnoreCase("cenchantments")) {
					if (p.hasPermission("tag.cenchantments")) {
						// Sends each registered custom enchantment key as its own line.
						for (String ce : Main.getPlugin(Main.class).cem.enchants.keySet()) {
							p.sendMessage(ChatColor.DARK_GRAY + "* " + ChatColor.GOLD + ce);
						}
					}
				} else if (args[0].equalsIgnoreCase("clear")) {
					if (p.hasPermission("tag.clear")) {
						// Attributes wraps the stack. clear empties its attributes, and getStack
						// returns the stack that goes back into the hand.
						Attributes attr = new Attributes(is);
						attr.clear();
						p.setItemInHand(attr.getStack());
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else {
					p.sendMessage(ChatColor.RED + "Unknown argument!");
				}
			} else if (args.length == 2 && (!args[0].equalsIgnoreCase("name") && !args[0].equalsIgnoreCase("lore"))) {
				ItemStack is = p.getItemInHand();
				if (args[0].equalsIgnoreCase("amount")) {
					if (p.hasPermission("tag.amount")) {
						try {
							// The parsed number goes to setAmount without any range check, so 0,
							// negative numbers and values above the stack limit reach the stack as
							// typed.
							is.setAmount(Integer.parseInt(args[1]));
						} catch (NumberFormatException e) {
							p.sendMessage(ChatColor.RED + "Unknown number " + args[1] + "!?!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("removeenchant")) {
					if (p.hasPermission("tag.removeenchant")) {
						// The enchantment name is looked up exactly as typed, whereas enchant
						// upper-cases it. So "damage_all" finds nothing here, while "DAMAGE_ALL"
						// does.
						if (Enchantment.getByName(args[1]) != null) {
							is.removeEnchantment(Enchantment.getByName(args[1]));
						} else {
							p.sendMessage(ChatColor.RED + "Unknown enchantment!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("removecenchant")) {
					if (p.hasPermission("tag.removecenchant")) {
						// Underscores become spaces because tab completion offers custom
						// enchantment names with spaces written as underscores. For example,
						// "Frost_Walk" is looked up as "Frost Walk".
						if (Main.getPlugin(Main.class).cem
								.getEnchantment(args[1].replaceAll("_", " ")) != null) {
							CustomEnchant ce = Main.getPlugin(Main.class).cem.getEnchantment(args[1].replaceAll("_", " "));
							ce.removeEnchant(is);
						} else {
							p.sendMessage(ChatColor.RED + "Unknown enchantment!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("health")) {
					if (p.hasPermission("tag.health")) {
						Attributes attr = new Attributes(is);
						// The amount is added (ADD_NUMBER) to the generic max-health attribute.
						// A non-number argument sends a message, as for speed, knockback and
						// attack.
						try {
							attr.add(Attributes.Attribute.newBuilder().name("Health").type(Attributes.AttributeType.GENERIC_MAX_HEALTH).amount(Double.parseDouble(args[1])).operation(Attributes.Operation.ADD_NUMBER).build());
						} catch (NumberFormatException e) {
							p.sendMessage(ChatColor.RED + "Unknown number " + args[1]);
						}
						// The stack is put back even when parsing failed; in that case no
						// attribute has been added.
						p.setItemInHand(attr.getStack());
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("speed")) {
					if (p.hasPermission("tag.speed")) {
						// Same pattern as health. The modifier is named "Speed" so that reset can
						// find it by that name.
						Attributes attr = new Attributes(is);
						try {
							attr.add(Attributes.Attribute.newBuilder().name("Speed").type(Attributes.AttributeType.GENERIC_MOVEMENT_SPEED).amount(Double.parseDouble(args[1])).operation(Attributes.Operation.ADD_NUMBER).build());
						} catch (NumberFormatException e) {
							p.sendMessage(ChatColor.RED + "Unknown number " + args[1]);
						}
						p.setItemInHand(attr.getStack());
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("knockback")) {
					if (p.hasPermission("tag.knockback")) {
						// The modifier named "Knockback" targets knockback resistance, not the
						// knockback the item deals.
						Attributes attr = new Attributes(is);
						try {
							attr.add(Attributes.Attribute.newBuilder().name("Knockback").type(Attributes.AttributeType.GENERIC_KNOCKBACK_RESISTANCE).amount(Double.parseDouble(args[1])).operation(Attributes.Operation.ADD_NUMBER).build());
						} catch (NumberFormatException e) {
							p.sendMessage(ChatColor.RED + "Unknown number " + args[1]);
						}
						p.setItemInHand(attr.getStack());
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("attack")) {
					if (p.hasPermission("tag.attack")) {
						Attributes attr = new Attributes(is);
						try {
							attr.add(Attributes.Attribute.newBuilder().name("Attack").type(Attributes.AttributeType.GENERIC_ATTACK_DAMAGE).amount(Double.parseDouble(args[1])).operation(Attributes.Operation.ADD_NUMBER).build());
						} catch (NumberFormatException e) {
							p.sendMessage(ChatColor.RED + "Unknown number " + args[1]);
						}
						p.setItemInHand(attr.getStack());
					} else {
						p.sendMessage(ChatColor.RED + "You do not have this permission!");
					}
				} else if (args[0].equalsIgnoreCase("flag")) {
					if (p.hasPermission("tag.flag")) {
						ItemMeta ism = is.getItemMeta();
						ItemFlag flag;

						try {
							// The flag name is upper-cased before valueOf, so "hide_enchants"
							// matches HIDE_ENCHANTS. An unknown name makes valueOf throw and the
							// command return false.
							flag = ItemFlag.valueOf(args[1].toUpperCase());
						} catch (Exception e) {
							p.sendMessage(ChatColor.RED + "You must specify a valid flag, use <tab>.");
							return false;
						}

						ism.addItemFlags(flag);
						is.setItemMeta(ism);

						p.setItemInHand(is);
					} else {
						p.sendMessage(ChatColor.RED + "You do not have permission");
					}
				} else if (args[0].equalsIgnoreCase("removeflag")) {
					if (p.hasPermission("tag.removeflag")) {
						ItemMeta ism = is.getItemMeta();
						ItemFlag flag;

						try {
							// Parsed the same way as for flag. Removing a flag the item doesn't
							// have leaves the meta unchanged.
							flag = ItemFlag.valueOf(args[1].toUpperCase());
						} catch (Exception e) {
							p.sendMessage(ChatColor.RED + "You must specify a valid flag, use <tab>.");
							return false;
						}

						ism.removeItemFlags(flag);
						is.setItemMeta(ism);

						p.setItemInHand(is);
					} else {
						p.sendMessage(ChatColor.RED + "You do not have permission");
					}
				} else if (args[0].equalsIgnoreCase("reset")) {
					if (p.hasPermission("tag.reset")) {
						Attributes attr = new Attributes(is);
						try {
							// Removes every attribute whose name equals the argument, ignoring
							// case, or whose Minecraft id contains the argument in upper case. For
							// example, "/tag reset attack" removes the "Attack" modifier added by
							// the attack branch.
							for (Iterator<Attributes.Attribute> iterator = attr.values().iterator(); iterator.hasNext();) {
								Attributes.Attribute next = iterator.next();
								if (next.getName().equalsIgnoreCase(args[1])) {
									attr.remove(next);
								} else {
									if (next.getAttributeType().getMinecraftId().contains(args[1].toUpperCase())) {
										attr.remove(next);
									}
								}
							}
						} catch (Exception e) {

						}
						// This message is sent whether or not anything matched.
						p.sendMessage(ChatColor.GOLD + args[1] + " has been removed from your item.");
						p.setItemInHand(attr.getStack());
					}
				} else if (args[0].equalsIgnoreCase("dye")) {
					if (p.hasPermission("tag.dye")) {
						// valueOf throws on unknown names instead of returning null
						DyeColor dyeColor;
						try {
							// valueOf needs the exact enum name, such as LIGHT_BLUE. The input
							// isn't upper-cased here, and tab completion offers those enum names.
							dyeColor = DyeColor.valueOf(args[1]);
						} catch (IllegalArgumentException ex) {
							dyeColor = null;
						}
						if (dyeColor != null) {
							if (p.getItemInHand().getType() == Material.LEATHER_BOOTS
									|| p.getItemInHand().getType() == Material.LEATHER_CHESTPLATE
									|| p.getItemInHand().getType() == Material.LEATHER_HELMET
									|| p.getItemInHand().getType() == Material.LEATHER_LEGGINGS) {
								// Leather armour stores an RGB colour, so the dye's colour is set
								// on the LeatherArmorMeta and the stack is put back.
								LeatherArmorMeta ism = (LeatherArmorMeta) is.getItemMeta();
								ism.setColor(dyeColor.getColor());
								is.setItemMeta(ism);
								p.setItemInHand(is);
								p.sendMessage(ChatColor.GOLD + "Item has been dyed!");
							} else if (p.getItemInHand().getType() == Material.STAINED_CLAY
									|| p.getItemInHand().getType() == Material.STAINED_GLASS
									|| p.getItemInHand().getType() == Material.STAINED_GLASS_PANE
									|| p.getItemInHand().getType() == Material.WOOL
									|| p.getItemInHand().getType() == Material.INK_SACK) {
								// Stained blocks, wool and ink sacks store their colour as the
								// data value, so a new stack of the same type and amount is built
								// with the colour's data value (ink sacks use the dye data, the
								// rest the wool data). The old meta is copied over so name and
								// lore are kept.
								ItemStack dyed = new ItemStack(p.getItemInHand().getType(), p.getItemInHand().getAmount(), (short) (p.getItemInHand().getType() == Material.INK_SACK ? dyeColor.getDyeData() : dyeColor.getData()));
								ItemMeta ism = p.getItemInHand().getItemMeta();
								dyed.setItemMeta(ism);
								p.setItemInHand(dyed);
								p.sendMessage(ChatColor.GOLD + "Item has been dyed!");
							} else {
								p.sendMessage(ChatColor.RED + "That can not be dyed!");
							}
						} else {
							p.sendMessage(ChatColor.RED + "That is not a dye!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "Unknown argument!");
					}
				} else {
					p.sendMessage(ChatColor.RED + "Unknown argument use <TAB>!");
				}
			} else if (args.length == 3 && (!args[0].equalsIgnoreCase("name") && !args[0].equalsIgnoreCase("lore"))) {
				ItemStack is = p.getItemInHand();
				// Passing true to addEnchant lets it ignore the level limit, so a level such as 10
				// on any item is accepted.
				if (args[0].equalsIgnoreCase("enchant")) {
					if (p.hasPermission("tag.enchant")) {
						if (Enchantment.getByName(args[1].toUpperCase()) != null) {
							ItemMeta ism = is.getItemMeta();
							try {
								ism.addEnchant(Enchantment.getByName(args[1].toUpperCase()), Integer.parseInt(args[2]), true);
								is.setItemMeta(ism);
							} catch (NumberFormatException e) {
								p.sendMessage(ChatColor.RED + "Unknown number " + args[2]);
							}
						} else {
							p.sendMessage(ChatColor.RED + "Unknown enchantment!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("cenchant")) {
					if (p.hasPermission("tag.cenchant")) {
						if (Main.getPlugin(Main.class).cem
								.getEnchantment(args[1].replaceAll("_", " ")) != null) {
							try {
								// The level is parsed before applyEnchant is reached, so a
								// non-number stops before the item is touched.
								int n = Integer.parseInt(args[2]);
								Main.getPlugin(Main.class).cem
								.getEnchantment(args[1].replaceAll("_", " ")).applyEnchant(is, n);
							} catch (NumberFormatException e) {
								p.sendMessage(ChatColor.RED + "Unknown number " + args[2]);
							}
						} else {
							p.sendMessage(ChatColor.RED + "Unknown enchantment!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				}
			} else if (args.length >= 2) {
				// Reached for name and lore with two or more words, and for any other first
				// argument with four or more words; those others get the unknown-argument message.
				ItemStack is = p.getItemInHand();
				if (args[0].equalsIgnoreCase("name")) {
					if (p.hasPermission("tag.name")) {
						ItemMeta ism = is.getItemMeta();
						String name = "";
						// The words after the subcommand are joined with single spaces, the
						// trailing space is trimmed, and & becomes the colour character. For
						// example, "/tag name &cFire Sword" gives a red "Fire Sword".
						for (int i = 1; i < args.length; i++) {
							name = name + args[i] + " ";
						}
						ism.setDisplayName(name.replaceAll("&", ChatColor.COLOR_CHAR + "").trim());
						is.setItemMeta(ism);
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else if (args[0].equalsIgnoreCase("lore")) {
					if (p.hasPermission("tag.lore")) {
						ItemMeta ism = is.getItemMeta();
						String lore = "";
						for (int i = 1; i < args.length; i++) {
							lore = lore + args[i] + " ";
						}
						// The joined text is split on "|", and StringUtils.split drops empty
						// pieces, so "a||b" gives two lines. Spaces around the bar are kept, so
						// "one | two" gives "one " and " two". The whole lore is replaced,
						// including any tag lines the toggles added.
						ism.setLore(Arrays.asList(StringUtils.split(lore.replaceAll("&", ChatColor.COLOR_CHAR + "").trim(), '|')));
						is.setItemMeta(ism);
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission!");
					}
				} else {
					p.sendMessage(ChatColor.RED + "Unknown argument/Not enough!");
				}
			} else {
				p.sendMessage(ChatColor.RED + "Not enough arguments!");
			}
		}
		return true;
	}

	/**
	 * Builds suggestions for the argument being typed and sends a gold hint to the player for
	 * subcommands that take free input. Matching uses case-sensitive startsWith, so "dam" doesn't
	 * match DAMAGE_ALL, and an empty argument lists every candidate.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String s, String[] args)
	{
		List<String> returnList = new ArrayList<String>();
		if (!(sender instanceof Player)) {
			return returnList;
		}
		Player p = (Player) sender;
		if (command.getName().equalsIgnoreCase("tag")) {
			// Only unbreakable, undroppable and clear get a hint once their full name is typed.
			// Every other first word, including an exact match, is completed from tags.
			if (args.length == 1) {
				if (!args[0].equalsIgnoreCase("name") && !args[0].equalsIgnoreCase("lore")) {
					if (args[0].equalsIgnoreCase("unbreakable")) {
						p.sendMessage(ChatColor.GOLD + "Press enter to toggle!");
					} else if (args[0].equalsIgnoreCase("undroppable")) {
						p.sendMessage(ChatColor.GOLD + "Press enter to toggle!");
					} else if (args[0].equalsIgnoreCase("clear")) {
						p.sendMessage(ChatColor.GOLD + "Press enter to clear all attributes!");
					} else if (args[0].equalsIgnoreCase("")) {
						for (String a : tags) {
							returnList.add(a);
						}
					} else {
						for (String a : tags) {
							if (a.startsWith(args[0])) {
								returnList.add(a);
							}
						}
					}
				}
			}
			// Second-argument suggestions come from the server's enchantments, the custom
			// enchantment map, the dye colours, the item flags and the fixed list false, true.
			if (args.length == 2) {
				if (!args[0].equalsIgnoreCase("name") && !args[0].equalsIgnoreCase("lore")) {
					if (args[0].equalsIgnoreCase("amount")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a number to set the item amounts!");
					} else if (args[0].equalsIgnoreCase("removeenchant")) {
						List<String> names = new ArrayList<String>();
						for (Enchantment ench : Enchantment.values()) {
							names.add(ench.getName());
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
						p.sendMessage(ChatColor.GOLD + "Please enter an enchantment to remove an enchant!");
					} else if (args[0].equalsIgnoreCase("removecenchant")) {
						List<String> names = new ArrayList<String>();
						for (CustomEnchant ench : Main.getPlugin(Main.class).cem.enchants.values()) {
							// Spaces become underscores because a suggestion has to be a single
							// argument; onCommand turns them back into spaces.
							names.add(ench.getName().replaceAll(" ", "_"));
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
						p.sendMessage(ChatColor.GOLD + "Please enter an enchantment to remove an enchant!");
					} else if (args[0].equalsIgnoreCase("dye")) {
						List<String> names = new ArrayList<String>();
						for (DyeColor dye : DyeColor.values()) {
							names.add(dye.name());
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
						p.sendMessage(ChatColor.GOLD + "Please enter a dye color to set the items dye color!");
					} else if (args[0].equalsIgnoreCase("undroppable")) {
						List<String> bools = new ArrayList<String>();
						bools.add("false");
						bools.add("true");
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : bools) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : bools) {
								returnList.add(a);
							}
						}
						p.sendMessage(ChatColor.GOLD + "Please enter a boolean to set if the item is undroppable!");
					} else if (args[0].equalsIgnoreCase("health")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a double (1.0) to set the health addition!");
					} else if (args[0].equalsIgnoreCase("speed")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a double (1.0) to set the speed addition!");
					} else if (args[0].equalsIgnoreCase("attack")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a double (1.0) to set the attack addition!");
					} else if (args[0].equalsIgnoreCase("knockback")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a double (1.0) to set the knock-back resistance addition!");
					} else if (args[0].equalsIgnoreCase("flag")) {
						List<String> names = new ArrayList<String>();
						for (ItemFlag flag : ItemFlag.values()) {
							names.add(flag.name());
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
					} else if (args[0].equalsIgnoreCase("removeflag")) {
						List<String> names = new ArrayList<String>();
						for (ItemFlag flag : ItemFlag.values()) {
							names.add(flag.name());
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
					} else if (args[0].equalsIgnoreCase("enchant")) {
						List<String> names = new ArrayList<String>();
						for (Enchantment ench : Enchantment.values()) {
							names.add(ench.getName());
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
					} else if (args[0].equalsIgnoreCase("cenchant")) {
						List<String> names = new ArrayList<String>();
						// Same underscore form as for removecenchant, so the chosen name survives
						// as one argument.
						for (CustomEnchant ench : Main.getPlugin(Main.class).cem.enchants.values()) {
							names.add(ench.getName().replaceAll(" ", "_"));
						}
						if (!args[1].equalsIgnoreCase("")) {
							for (String a : names) {
								if (a.startsWith(args[1])) {
									returnList.add(a);
								}
							}
						} else {
							for (String a : names) {
								returnList.add(a);
							}
						}
					}
				}
			}
			// Only hints are sent for the level; returnList stays empty, so the client is offered
			// no numbers.
			if (args.length == 3) {
				if (!args[0].equalsIgnoreCase("name") && !args[0].equalsIgnoreCase("lore")) {
					if (args[0].equalsIgnoreCase("enchant")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a level number!");
					}
					if (args[0].equalsIgnoreCase("cenchant")) {
						p.sendMessage(ChatColor.GOLD + "Please enter a level number!");
					}
				}
			}
			// Name and lore hints are sent for every word after the first, because their text can
			// run to any length.
			if (args.length >= 2) {
				if (args[0].equalsIgnoreCase("name")) {
					p.sendMessage(ChatColor.GOLD + "Please enter a name you would like to rename this item!");
				} else if (args[0].equalsIgnoreCase("lore")) {
					p.sendMessage(ChatColor.GOLD + "Please enter lore you would like to set to this item! Use | for a line break!");
				}
			}
		}
		return returnList;
	}
}
