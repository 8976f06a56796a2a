// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit;

/** The game's colour and format codes: the colour character and one code character. */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public char getChar() {
        return code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /** The colour of the first character of the code, or null. */
    public static ChatColor getByChar(String code) {
        for (ChatColor color : values()) {
            // Upper case is lowered here; Bukkit's lookup is case-sensitive and gives null.
            if (color.code == Character.toLowerCase(code.charAt(0))) {
                return color;
            }
        }
        return null;
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }
}
