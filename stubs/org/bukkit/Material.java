// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit;

/** The item and block types that the plug-in names, and the few that the jobs' input needs. */
public enum Material {
    AIR, STONE, LOG, LOG_2, IRON_ORE, WOOL, STAINED_CLAY, STAINED_GLASS, STAINED_GLASS_PANE, REDSTONE_BLOCK,
    IRON_AXE, DIAMOND_PICKAXE, DIAMOND_SWORD, DIAMOND_CHESTPLATE, LEATHER_HELMET, LEATHER_CHESTPLATE,
    LEATHER_LEGGINGS, LEATHER_BOOTS, BOOK, ENCHANTED_BOOK, INK_SACK, NAME_TAG, STICK, NETHER_STAR, BLAZE_ROD,
    BANNER, SUGAR
}
