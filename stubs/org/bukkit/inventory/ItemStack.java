// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/** A stack with type, amount, durability, meta and its NBT tag (a live map). */
public class ItemStack {
    private final Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;
    private final Map<String, Object> tag = new LinkedHashMap<>();

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /** A copy of the meta, which setItemMeta writes back. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        // Only leather gets its own meta class here; Bukkit gives null for air and a type's own
        // meta class for many others.
        return type.name().startsWith("LEATHER_") ? new LeatherArmorMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public void removeEnchantment(Enchantment enchantment) {
        ItemMeta changed = getItemMeta();
        changed.removeEnchant(enchantment);
        setItemMeta(changed);
    }

    /** Host side: the stack's NBT tag, read and written by the attribute helpers. */
    public Map<String, Object> getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (durability != 0 ? " durability " + durability : "") + (meta != null ? meta : "")
                + (tag.isEmpty() ? "" : " nbt " + tag);
    }
}
