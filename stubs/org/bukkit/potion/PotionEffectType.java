// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.potion;

/** The game's potion effect types under their Bukkit 1.8 names. */
public enum PotionEffectType {
    SPEED, SLOW, FAST_DIGGING, SLOW_DIGGING, INCREASE_DAMAGE, HEAL, HARM, JUMP, CONFUSION, REGENERATION,
    DAMAGE_RESISTANCE, FIRE_RESISTANCE, WATER_BREATHING, INVISIBILITY, BLINDNESS, NIGHT_VISION, HUNGER, WEAKNESS,
    POISON, WITHER, HEALTH_BOOST, ABSORPTION, SATURATION;

    /** The type of this name in any case, or null. */
    public static PotionEffectType getByName(String name) {
        // A null name gives null here; Bukkit throws.
        for (PotionEffectType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
