/*
 * Turns a named effect map into an item enchantment that lives in item lore: applyEnchant writes a
 * lore line holding the name and level, and hasEnchant and getEnchantLevel read it back from the
 * held item. Each instance is its own event listener, so every handler runs once per loaded
 * enchant and acts only when the player's held item carries that instance's name. Hits apply heal,
 * damage and potion entries scaled by level, and block breaks trigger a mining blast, extra ore
 * drops or tree felling. The blast spans three handlers: onBreak tags a TNT with the breaker's
 * UUID and shields nearby players, onPlayerHurt cancels their next damage, and onExplosion turns
 * the blast into tool breaks.
 */
package me.Velbetra.Tag.Development;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.Velbetra.Tag.Main;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CustomEnchant implements Listener {
    /**
     * Effect keys read by the handlers: heal, harm, healother and harmself need a Double amount;
     * potion and selfpotion need a String of the form TYPE|ticks; explosion, multiplier and
     * treefell act on the key's presence alone, and their values are never read.
     */
    Map<String, Object> effects = new HashMap<>();
    /**
     * Matched inside lore as "4 " + name, so it must be the same text that applyEnchant wrote.
     */
    String name = "";

    /**
     * Color of the enchant's name in the lore line; it stays DARK_AQUA unless a constructor or the
     * setter changes it.
     */
    ChatColor ch = ChatColor.DARK_AQUA;
    /**
     * Stays BOOK unless the four-argument constructor or the setter changes it; no handler in this
     * class reads it.
     */
    Material mat = Material.BOOK;

    public CustomEnchant(ChatColor ch, Map<String, Object> effects, Material mat, String name) {
        this.ch = ch;
        this.effects = effects;
        this.mat = mat;
        this.name = name;

    }

    /**
     * Leaves mat at its BOOK default.
     */
    public CustomEnchant(ChatColor ch, Map<String, Object> effects, String name) {
        this.ch = ch;
        this.effects = effects;
        this.name = name;

    }

    /**
     * Leaves ch at DARK_AQUA and mat at BOOK.
     */
    public CustomEnchant(Map<String, Object> effects, String name) {
        this.effects = effects;
        this.name = name;
    }

    public ChatColor getCh() {
        return ch;
    }

    public void setCh(ChatColor ch) {
        this.ch = ch;
    }

    public Map<String, Object> getEffects() {
        return effects;
    }

    public void setEffects(Map<String, Object> effects) {
        this.effects = effects;
    }

    public Material getMat() {
        return mat;
    }

    public void setMat(Material mat) {
        this.mat = mat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Runs for each hit by a player on a living entity while the player's held item carries this
     * enchant; each effect key present is applied in turn, with its amount multiplied by the
     * enchant level.
     */
    @EventHandler
    public void onHit(EntityDamageByEntityEvent e) {

        if (!(e.getDamager() instanceof Player)) {
            return;
        }

        if (!(e.getEntity() instanceof LivingEntity)) {
            return;
        }

        if (!hasEnchant(((Player) e.getDamager()).getItemInHand())) {
            return;
        }

        ItemStack weapon = ((Player) e.getDamager()).getItemInHand();
        // The level comes from the weapon's lore and is 0 when it cannot be read, which zeroes
        // every scaled amount.
        int level = getEnchantLevel(weapon);
        Player damager = (Player) e.getDamager();

        // Heals the attacker, capped at 20.0 health: with 18.0 health, heal 1.5 and level 2, 18 +
        // 3 = 21 reaches 20, so health is set to 20.0.
        if (effects.containsKey("heal")) {
            if (effects.get("heal") instanceof Double) {
                double amount = (double) effects.get("heal");
                if (damager.getHealth() + (amount * level) >= 20.0) {
                    damager.setHealth(20.0);
                } else {
                    damager.setHealth(damager.getHealth() + (amount * level));
                }
            } else
                Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: heal is not a decimal!");

        }

        // Damages the target by amount times level; when that would take it to zero or below,
        // health is set straight to 0.0 instead of calling damage.
        if (effects.containsKey("harm")) {
            if (effects.get("harm") instanceof Double) {
                double amount = (double) effects.get("harm");
                if (((LivingEntity) e.getEntity()).getHealth() - (amount * level) <= 0.0) {
                    ((LivingEntity) e.getEntity()).setHealth(0.0);
                } else {
                    ((LivingEntity) e.getEntity()).damage(amount * level);
                }
            } else
                Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: harm is not a decimal!");

        }

        // Heals the target rather than the attacker, with the same 20.0 cap as heal.
        if (effects.containsKey("healother")) {
            if (effects.get("healother") instanceof Double) {
                double amount = (double) effects.get("healother");
                if (((LivingEntity) e.getEntity()).getHealth() + (amount * level) >= 20.0) {
                    ((LivingEntity) e.getEntity()).setHealth(20.0);
                } else {
                    ((LivingEntity) e.getEntity()).setHealth(((LivingEntity) e.getEntity()).getHealth() + (amount * level));
                }
            } else
                Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: healother is not a decimal!");

        }

        // Costs the attacker amount times level in health, set straight to 0.0 if that would drop
        // it to zero or below.
        if (effects.containsKey("harmself")) {
            if (effects.get("harmself") instanceof Double) {
                double amount = (double) effects.get("harmself");
                if (damager.getHealth() - (amount * level) <= 0.0) {
                    damager.setHealth(0.0);
                } else {
                    damager.damage(amount * level);
                }
            } else
                Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: harmself is not a decimal!");

        }

        // The value must be TYPE|ticks, such as "WITHER|20", which splits into WITHER and 20; a
        // value that is not a String is passed over with no warning.
        if (effects.containsKey("potion")) {
            if (effects.get("potion") instanceof String) {
                Main.getPlugin(Main.class).getLogger().info("String");
                String s = (String) effects.get("potion");
                String[] parts = StringUtils.split(s, '|');
                if (parts.length == 2) {
                    Main.getPlugin(Main.class).getLogger().info("length");
                    PotionEffectType pet = null;
                    try {
                        // getByName returns null for an unknown name, which leads to the warning
                        // below rather than to an exception.
                        pet = PotionEffectType.getByName(parts[0]);
                    } catch (EnumConstantNotPresentException ee) {

                    }
                    if (pet != null) {
                        Main.getPlugin(Main.class).getLogger().info("pet != null");
                        // ticks stays 0 if parts[1] does not parse; the effect below is added with
                        // the enchant level as its amplifier.
                        int ticks = 0;
                        try {
                            ticks = Integer.parseInt(parts[1]);
                            Main.getPlugin(Main.class).getLogger().info("parsed");
                        } catch (NumberFormatException ee) {
                            Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: Time is not an integer!");
                        }

                        ((LivingEntity) e.getEntity()).addPotionEffect(new PotionEffect(pet, ticks, level));
                        Main.getPlugin(Main.class).getLogger().info("added");
                    } else
                        Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: Potion effect is not known! List of PotionEffectTypes https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/potion/PotionEffectType.html");


                } else
                    Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: potion is not a correct string: POTIONTYPE|TIME (20=1second) example: WITHER|20!");

            }
        }

        // Same parsing as potion, but the effect goes on the attacker.
        if (effects.containsKey("selfpotion")) {
            if (effects.get("selfpotion") instanceof String) {
                String s = (String) effects.get("selfpotion");
                String[] parts = StringUtils.split(s, '|');
                if (parts.length == 2) {
                    PotionEffectType pet = null;
                    try {
                        pet = PotionEffectType.getByName(parts[0]);
                    } catch (EnumConstantNotPresentException ee) {

                    }
                    if (pet != null) {
                        int ticks = 0;
                        try {
                            ticks = Integer.parseInt(parts[1]);
                        } catch (NumberFormatException ee) {
                            Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: Time is not an integer!");
                        }

                        damager.addPotionEffect(new PotionEffect(pet, ticks, level));
                    } else
                        Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: Potion effect is not known! List of PotionEffectTypes https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/potion/PotionEffectType.html");


                } else
                    Main.getPlugin(Main.class).getLogger().log(Level.WARNING, "Warning: potion is not a correct string: POTIONTYPE|TIME (20=1second) example: WITHER|20!");

            }
        }
    }

    /**
     * Handles breaks by a player holding this enchant; a break already cancelled by an earlier
     * handler is skipped.
     */
    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (e.getPlayer() == null)
            return;

        if (e.isCancelled())
            return;

        if (!hasEnchant(e.getPlayer().getItemInHand())) {
            return;
        }

        ItemStack tool = e.getPlayer().getItemInHand();
        int level = getEnchantLevel(tool);

        // Replaces a normal break with a blast: the TNT carries the breaker's UUID as metadata so
        // that onExplosion can find whose tool to break blocks with.
        if(effects.containsKey("explosion")){
            TNTPrimed tp = e.getBlock().getWorld().spawn(e.getBlock().getLocation(), TNTPrimed.class);
            tp.setMetadata("miningExplosion", new FixedMetadataValue(Main.getPlugin(Main.class), e.getPlayer().getUniqueId().toString()));
            // Every player within 12 blocks of the TNT is put in players, so onPlayerHurt cancels
            // their next damage; the scheduled task takes the UUID out after 40 ticks if no damage
            // came first.
            for(Entity ent : tp.getNearbyEntities(12,12,12)){
                if(ent instanceof Player){
                    players.add(ent.getUniqueId());
                    Bukkit.getScheduler().runTaskLater(Main.getPlugin(Main.class), new Runnable() {
                        @Override
                        public void run() {
                            players.remove(ent.getUniqueId());
                        }
                    }, 40);
                }
            }
            // Blast strength grows with level: level 3 gives a yield of 1.95.
            tp.setYield(level*0.65f);
            // A zero fuse makes the TNT explode at once rather than after the usual fuse.
            tp.setFuseTicks(0);
        }




        // Matches any material whose name contains ORE, such as IRON_ORE.
        if (e.getBlock().getType().name().contains("ORE")) {
            if(effects.containsKey("multiplier")) {
                // Runs level rounds; each drops the block's drops once more at the block, since
                // getDrops hands out a copy that the break does not read back.
                for (int i = 0; i < level; i++) {
                    for (ItemStack drop : e.getBlock().getDrops()) {
                        e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), drop);
                    }
                }
            }
        }

        // Checking for LOG in the name matches both LOG and LOG_2, the two types breakTree
        // accepts.
        if (e.getBlock().getType().name().contains("LOG")) {
            if(effects.containsKey("treefell")) {
                breakTree(e.getBlock(), 0, level, e.getPlayer());
            }
        }
    }

    /**
     * UUIDs of players shielded from the blast, held per enchant instance. onBreak and its delayed
     * task write them, and onPlayerHurt reads and clears them. A UUID can appear more than once if
     * several blasts catch the same player.
     */
    List<UUID> players = new ArrayList<>();

    @EventHandler
    public void onPlayerHurt(EntityDamageEvent e){
        // Cancels the first damage of any cause that a shielded player takes and removes one copy
        // of the UUID, so that hit uses up the shield.
        if(players.contains(e.getEntity().getUniqueId())){
            e.setDamage(0.0);
            e.setCancelled(true);
            players.remove(e.getEntity().getUniqueId());
        }
    }

    @EventHandler
    public void onExplosion(EntityExplodeEvent e){
        // Skips a blast that another enchant's handler has already taken and cancelled.
        if (e.isCancelled())
            return;

        // Only TNT spawned by onBreak carries this key, and its first value is the breaker's UUID
        // string.
        if(e.getEntity().hasMetadata("miningExplosion")){
            Player player = Bukkit.getPlayer(UUID.fromString(e.getEntity().getMetadata("miningExplosion").get(0).asString()));

            // Bukkit.getPlayer returns null when that player is offline, and then the blast goes
            // ahead untouched.
            if(player != null){
                // Each block the blast would destroy is instead broken later with the player's
                // held item, costing one durability point per block.
                for(final Block block : e.blockList()){
                    Bukkit.getScheduler().runTaskLater(Main.getPlugin(Main.class), new Runnable() {
                        @Override
                        public void run() {

                            if(player != null) {
                                if(player.getItemInHand() != null) {
                                    block.breakNaturally(player.getItemInHand());
                                }
                                player.getItemInHand().setDurability((short) (player.getItemInHand().getDurability() + 1));
                            }
                        }
                    }, -1);
                }
                // Removing the TNT and cancelling the event stop the explosion from destroying the
                // listed blocks itself, leaving that work to the scheduled tool breaks.
                e.getEntity().remove();
                e.setCancelled(true);
            }

        }
    }

    /**
     * Recursive break through adjacent LOG and LOG_2 blocks; i counts depth, and recursion stops
     * once i reaches level.
     */
    public void breakTree(Block tree, int i, int level, Player p) {
        // Stops at any block that is not a log, so the spread follows only connected log blocks.
        if (tree.getType() != Material.LOG && tree.getType() != Material.LOG_2)
            return;

        if(p.getItemInHand() == null)
            return;

        // Each log broken costs the held item one durability point.
        tree.breakNaturally(p.getItemInHand());
        p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
        i++;

        if (i == level)
            return;

        // BlockFace.values includes SELF and diagonal faces; SELF points back at the block just
        // broken, which is no longer a log, so that call returns at once. With level 3, the first
        // log, its log neighbours and their log neighbours are broken, and recursion stops at
        // depth 3.
        for (BlockFace face : BlockFace.values()) {
            breakTree(tree.getRelative(face), i, level, p);
        }

    }

    /**
     * Writes the enchant line after removeEnchant clears any older one, so applying the enchant
     * again changes the level instead of adding a second line.
     */
    public void applyEnchant(ItemStack is, int level){
        removeEnchant(is);
        ItemMeta ism = is.getItemMeta();
        List<String> lore = new ArrayList<>();

        if(ism.hasLore()){
            lore.addAll(ism.getLore());
            // Existing lore gets the new line inserted before its last entry, so [a, b] becomes
            // [a, enchant, b]. With colors stripped, the line reads "4 Tree Feller 3 4" for that
            // name at level 3.
            lore.add(lore.size()-1, ChatColor.DARK_AQUA.toString()+ChatColor.MAGIC+"4"+ChatColor.RESET+" "+this.ch+this.name+" "+level+" "+ChatColor.DARK_AQUA.toString()+ChatColor.MAGIC+"4");
        } else {
            lore.add(ChatColor.DARK_AQUA.toString()+ChatColor.MAGIC+"4"+ChatColor.RESET+" "+this.ch+this.name+" "+level+" "+ChatColor.DARK_AQUA.toString()+ChatColor.MAGIC+"4");
        }
        ism.setLore(lore);
        is.setItemMeta(ism);
    }

    /**
     * Returns the first level that parses from a lore line containing "4 " + name: "4 Tree Feller
     * 3 4" loses "4 Tree Feller", then " 4", then its spaces, leaving "3". Returns 0 when no line
     * matches or nothing parses.
     */
    public int getEnchantLevel(ItemStack is){
        ItemMeta ism = is.getItemMeta();
        List<String> lore = new ArrayList<>();
        if(ism.hasLore()){
            lore.addAll(ism.getLore());
            for(String s : lore){
                if(ChatColor.stripColor(s).contains("4 "+name)){
                    s = ChatColor.stripColor(s);
                    s = s.replace("4 "+name, "");
                    s = s.replace(" 4", "");
                    s = s.replaceAll(" ", "");
                    try{
                        return Integer.parseInt(s);
                    } catch (NumberFormatException e){

                    }
                }
            }
        }
        return 0;
    }

    /**
     * Strips every lore line containing "4 " + name; an item without lore is left unchanged.
     */
    public void removeEnchant(ItemStack is){
        ItemMeta ism = is.getItemMeta();
        if(ism.hasLore()){
            List<String> lore = ism.getLore();
            if(!lore.isEmpty()){
                for(int i = 0; i < lore.size(); i++){
                    // Removing at i shifts the next entry down to i, so i steps back to check it.
                    if(ChatColor.stripColor(lore.get(i)).contains("4 "+name)){
                        lore.remove(lore.get(i));
                        i--;
                    }
                }
            }
            ism.setLore(lore);
            is.setItemMeta(ism);
        }
    }

    /**
     * True only for a non-air item whose lore, once colors are stripped, has a line containing "4
     * " + name.
     */
    public boolean hasEnchant(ItemStack is){
        if(is == null||is.getType() == Material.AIR)
            return false;
        if(!is.hasItemMeta())
            return false;
        if(!is.getItemMeta().hasLore())
            return false;
        for(String s : is.getItemMeta().getLore()){
            if(ChatColor.stripColor(s).contains("4 "+name)){
                return true;
            }
        }
        return false;
    }

}
