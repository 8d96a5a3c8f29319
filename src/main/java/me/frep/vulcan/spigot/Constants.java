package me.frep.vulcan.spigot;

/**
 * The -50 ms margin is one 50 ms tick of early breaking.
 */
public final class Constants {
    // How much sooner than its break time a block may break, in ms
    public static final double minBreakDifference = -50.0;

    private Constants() {
    }
}
