/*
 * Holds config.yml settings in static fields shared by all players; SecurityPlugin.onEnable calls
 * load before registering listeners, and until then the thresholds read 0 and the block list is
 * empty.
 */
package me.frep.vulcan.spigot;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public final class Config {
    public static int improbableCombatThreshold;
    public static int improbableMovementThreshold;
    public static int improbablePlayerThreshold;
    public static int improbableAutoClickerThreshold;
    public static int improbableTotalThreshold;
    public static List<String> excludedBlocks = List.of();

    private Config() {
    }

    public static void load(final FileConfiguration config) {
        improbableCombatThreshold = config.getInt("improbable-combat-threshold");
        improbableMovementThreshold = config.getInt("improbable-movement-threshold");
        improbablePlayerThreshold = config.getInt("improbable-player-threshold");
        improbableAutoClickerThreshold = config.getInt("improbable-autoclicker-threshold");
        improbableTotalThreshold = config.getInt("improbable-total-threshold");
        // Replaces the list, so a second load drops earlier entries rather than merging them.
        excludedBlocks = config.getStringList("excluded-blocks");
    }
}
