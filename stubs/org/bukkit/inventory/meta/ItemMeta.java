// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/** Display name, lore, enchantments and item flags of a stack. */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = new LinkedHashSet<>();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    /** A copy of the lore, or null when there is none. */
    public List<String> getLore() {
        return hasLore() ? new ArrayList<>(lore) : null;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * This stub ignores the restriction flag and takes any level, returning true only for a new
     * enchantment, whereas Bukkit refuses a level outside the enchantment's range unless the flag
     * is set and also returns true when an existing level changes.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.put(enchantment, level) == null;
    }

    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    public void addItemFlags(ItemFlag... add) {
        for (ItemFlag flag : add) {
            flags.add(flag);
        }
    }

    public void removeItemFlags(ItemFlag... remove) {
        for (ItemFlag flag : remove) {
            flags.remove(flag);
        }
    }

    /** Host side: true when the meta holds nothing. */
    public boolean isEmpty() {
        return displayName == null && !hasLore() && enchants.isEmpty() && flags.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = new LinkedHashSet<>(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return (displayName != null ? " name '" + displayName + "'" : "") + (hasLore() ? " lore " + lore : "")
                + (enchants.isEmpty() ? "" : " enchants " + enchants) + (flags.isEmpty() ? "" : " flags " + flags);
    }
}
