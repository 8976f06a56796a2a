// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

/** The meta of leather armour, with its colour. */
public class LeatherArmorMeta extends ItemMeta {
    private Color color;

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && color == null;
    }

    @Override
    public LeatherArmorMeta clone() {
        return (LeatherArmorMeta) super.clone();
    }

    @Override
    public String toString() {
        return super.toString() + (color != null ? " colour " + color : "");
    }
}
