// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        // No range check here; Bukkit throws outside 0 to 0xFFFFFF.
        return new Color(rgb);
    }

    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
