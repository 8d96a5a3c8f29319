package me.frep.vulcan.spigot;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class BlockBreakUtil {
    private BlockBreakUtil() {
    }

    // The time the player needs to break the block, in ms: whole ticks of 50 ms
    public static long getBreakTime(final Object[] args) {
        final Block block = (Block) args[1];
        final Player player = (Player) args[2];
        // Example: a speed of 0.3 per tick gives ceil(3.33) = 4 ticks, so 200 ms.
        return (long) Math.ceil(1.0 / block.getBreakSpeed(player)) * 50L;
    }
}
