// Stand-in for the Bukkit API: a block of one material, broken by a bare hand.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Block {
    private final Material type;

    public Block(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return this.type;
    }

    /** The share of the block broken per tick. */
    public float getBreakSpeed(final Player player) {
        // Ignores the player and tool, unlike Bukkit.
        return 1.0F / this.type.getHardness() / 30.0F;
    }
}
