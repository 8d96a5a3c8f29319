/*
 * Classifies materials by hardness, solidity and name patterns. Methods taking an Object array
 * expect the Material at index 0, except isExcluded, which reads index 1.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Material;

public final class BlockUtil {
    private BlockUtil() {
    }

    public static boolean isInstantBreak(final Object[] args) {
        return ((Material) args[0]).getHardness() == 0.0F;
    }

    public static boolean isInteractable(final Material material) {
        return material.isInteractable();
    }

    public static boolean isNonSolid(final Material material) {
        return !material.isSolid();
    }

    // Named in config.yml's excluded-blocks
    public static boolean isExcluded(final Object[] args) {
        // Exact, case-sensitive match on the constant name, e.g. STONE; until Config.load runs the
        // list is empty and nothing is excluded.
        return Config.excludedBlocks.contains(((Material) args[1]).name());
    }

    // Broken quicker by shears or a hoe than the plain break time
    public static boolean isSoftBlock(final Object[] args) {
        final String name = ((Material) args[0]).name();
        return name.endsWith("WOOL") || name.endsWith("LEAVES");
    }

    public static boolean isFragile(final Object[] args) {
        final String name = ((Material) args[0]).name();
        // Uses contains rather than endsWith, so e.g. GLASS_PANE matches as well as GLASS; the ICE
        // suffix matches PACKED_ICE too.
        return name.contains("GLASS") || name.endsWith("ICE");
    }

    public static boolean isDecorative(final Material material) {
        final String name = material.name();
        return name.endsWith("CARPET") || name.endsWith("BANNER") || name.endsWith("SIGN");
    }

    // Broken at a speed of their own by a sword
    public static boolean isSpecialBlock(final Object[] args) {
        final String name = ((Material) args[0]).name();
        return name.equals("COBWEB") || name.startsWith("BAMBOO");
    }

    // Unbreakable in survival
    public static boolean isIgnoredBlock(final Object[] args) {
        // A hardness of exactly 0 is not ignored here; isInstantBreak covers it.
        return ((Material) args[0]).getHardness() < 0.0F;
    }
}
