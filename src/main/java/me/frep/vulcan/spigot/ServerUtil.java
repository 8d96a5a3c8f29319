/*
 * Version test on Bukkit's version string.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

public final class ServerUtil {
    private ServerUtil() {
    }

    // The server runs 1.13 or newer
    public static boolean isNewerVersion(final Object[] args) {
        final String[] version = Bukkit.getBukkitVersion().split("[.-]");
        // E.g. 1.20.4-R0.1-SNAPSHOT splits into 1, 20, and so on; minor 20 ≥ 13 gives true.
        return Integer.parseInt(version[0]) > 1 || Integer.parseInt(version[1]) >= 13;
    }
}
