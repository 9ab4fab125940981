// Stand-in for the Spigot API (no registry serves it): an RGB colour.
package org.bukkit;

public final class Color {
    /**
     * Only seven of Bukkit's named colours exist here; WHITE, BLUE, GREEN and the rest are absent.
     */
    public static final Color BLACK = fromRGB(0, 0, 0), FUCHSIA = fromRGB(255, 0, 255), GRAY = fromRGB(128, 128, 128),
            ORANGE = fromRGB(255, 165, 0), PURPLE = fromRGB(128, 0, 128), RED = fromRGB(255, 0, 0), TEAL = fromRGB(0, 128, 128);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) throw new IllegalArgumentException("colour out of range");
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    public int getRed() { return red; }

    public int getGreen() { return green; }

    public int getBlue() { return blue; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.red == red && c.green == green && c.blue == blue;
    }

    @Override
    public int hashCode() {
        return (red << 16) | (green << 8) | blue;
    }

    @Override
    public String toString() {
        return "Color[" + red + "," + green + "," + blue + "]";
    }
}
