/*
 * Base for checks: SecurityPlugin hands each packet and Bukkit event to the two abstract handlers,
 * and a subclass calls fail to record and announce a violation. fail takes the category from the
 * subclass's package and the alert names from its CheckInfo annotation. The helpers classify the
 * received packet, test exemptions against the player's state and keep a buffer that never drops
 * below 0.
 */
package me.frep.vulcan.spigot.check;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class AbstractCheck {
    protected final PlayerData data;
    protected double maxBuffer = 3.0;
    private double buffer;
    /**
     * Per check instance, so per player; only fail changes it, raising it by one.
     */
    private int vl;

    public AbstractCheck(final PlayerData data) {
        this.data = data;
    }

    public abstract void handlePacket(Object[] args);

    public abstract void handleEvent(Object[] args);

    // Raises the VL, the player's total and the counter of the check's category, then alerts
    protected void fail(final Object[] args) {
        final String pkg = getClass().getPackage().getName();
        // E.g. a package ending check.impl.player.improbable gives player, and any package
        // containing .autoclicker gives autoclicker even under combat; a package without
        // check.impl keeps its full name and counts only in the total.
        this.data.addViolation(pkg.contains(".autoclicker") ? "autoclicker"
                : pkg.replaceFirst(".*\\.check\\.impl\\.([^.]+).*", "$1"));
        // Subclasses must carry CheckInfo, or info is null here.
        final CheckInfo info = getClass().getAnnotation(CheckInfo.class);
        // The VL is raised before it is printed, so the first alert shows VL 1; args[1] becomes
        // the trailing detail.
        final String alert = "[Security] " + this.data.getPlayer(new Object[0]).getName() + " failed " + info.name()
                + " " + info.type() + " (VL " + ++this.vl + ") " + args[1];
        Bukkit.getLogger().info(alert);
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("security.alerts")) {
                player.sendMessage(alert);
            }
        }
    }

    protected boolean isExempt(final Object[] args) {
        // args[0] must be an ExemptType array; an empty array exempts nothing.
        for (final ExemptType type : (ExemptType[]) args[0]) {
            final boolean exempt = type == ExemptType.AUTOCLICKER
                    ? this.data.getActionProcessor(new Object[0]).isDigging()
                    : this.data.getPlayer(new Object[0]).isInsideVehicle();
            if (exempt) {
                return true;
            }
        }
        return false;
    }

    protected boolean isUseEntity(final Object[] args) {
        return packetType(args) == PacketType.Play.Client.INTERACT_ENTITY;
    }

    protected boolean isFlying(final Object[] args) {
        final Object type = packetType(args);
        return type == PacketType.Play.Client.PLAYER_FLYING || type == PacketType.Play.Client.PLAYER_ROTATION
                || isPosition(args);
    }

    protected boolean isArmAnimation(final Object[] args) {
        return packetType(args) == PacketType.Play.Client.ANIMATION;
    }

    protected boolean isPosition(final Object[] args) {
        final Object type = packetType(args);
        return type == PacketType.Play.Client.PLAYER_POSITION
                || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    protected double increaseBuffer(final Object[] args) {
        return ++this.buffer;
    }

    protected void decreaseBuffer(final Object[] args) {
        this.buffer = Math.max(0.0, this.buffer - 1.0);
    }

    private static Object packetType(final Object[] args) {
        // args[1] must be a PacketEvent; an event that is not a receive event gives null, which
        // matches no type.
        final PacketEvent event = (PacketEvent) args[1];
        return event instanceof PacketReceiveEvent ? ((PacketReceiveEvent) event).getPacketType() : null;
    }
}
