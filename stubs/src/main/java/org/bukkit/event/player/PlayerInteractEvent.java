// Stand-in for the Bukkit API: a player's click; no other plug-in cancels it here.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final Block clickedBlock;

    public PlayerInteractEvent(final Player player, final Action action, final Block clickedBlock) {
        super(player);
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Action getAction() {
        return this.action;
    }

    public Block getClickedBlock() {
        return this.clickedBlock;
    }

    /**
     * Always false here, unlike Bukkit, where handlers can cancel this event.
     */
    public boolean isCancelled() {
        return false;
    }
}
