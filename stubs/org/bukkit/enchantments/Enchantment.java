// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.enchantments;

/** The game's enchantments under their Bukkit 1.8 names. */
public enum Enchantment {
    PROTECTION_ENVIRONMENTAL, PROTECTION_FIRE, PROTECTION_FALL, PROTECTION_EXPLOSIONS, PROTECTION_PROJECTILE,
    OXYGEN, WATER_WORKER, THORNS, DEPTH_STRIDER, DAMAGE_ALL, DAMAGE_UNDEAD, DAMAGE_ARTHROPODS, KNOCKBACK,
    FIRE_ASPECT, LOOT_BONUS_MOBS, DIG_SPEED, SILK_TOUCH, DURABILITY, LOOT_BONUS_BLOCKS, ARROW_DAMAGE,
    ARROW_KNOCKBACK, ARROW_FIRE, ARROW_INFINITE, LUCK, LURE;

    public String getName() {
        return name();
    }

    /** The enchantment of exactly this name, or null. */
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.name().equals(name)) {
                return enchantment;
            }
        }
        return null;
    }
}
