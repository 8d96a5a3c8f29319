/*
 * Keeps per-player digging state from the Bukkit events SecurityPlugin passes to handle, and
 * answers exemption questions from the player's live state; AbstractCheck.isExempt reads isDigging
 * for the AUTOCLICKER exemption.
 */
package me.frep.vulcan.spigot;

import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffectType;

public class ActionProcessor {
    private final PlayerData data;
    /**
     * Starts false; any event that is neither a left click on a block nor a break leaves it
     * unchanged.
     */
    private boolean digging;

    public ActionProcessor(final PlayerData data) {
        this.data = data;
    }

    // Digging: a left click on a block not yet followed by its break
    public void handle(final Event event) {
        if (event instanceof PlayerInteractEvent && ((PlayerInteractEvent) event).getAction() == Action.LEFT_CLICK_BLOCK) {
            this.digging = true;
        } else if (event instanceof BlockBreakEvent) {
            this.digging = false;
        }
    }

    public boolean isDigging() {
        return this.digging;
    }

    public boolean isBreakExempt(final Object[] args) {
        // True whenever the player is off the ground; args is not read.
        return !this.data.getPlayer(new Object[0]).isOnGround();
    }

    public boolean isDigExempt(final Object[] args) {
        return this.data.getPlayer(new Object[0]).hasPotionEffect(PotionEffectType.CONDUIT_POWER);
    }

    public boolean isMiningExempt(final Object[] args) {
        return this.data.getPlayer(new Object[0]).hasPotionEffect(PotionEffectType.SLOW_DIGGING);
    }
}
