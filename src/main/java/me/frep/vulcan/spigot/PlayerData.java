/*
 * Holds one player's state for the checks: the Bukkit player, an ActionProcessor, the latest
 * interact-entity packet wrapper and violation counters by category. The constructor builds one
 * instance of each listed check class through its PlayerData constructor; a class that fails is
 * put in a static set and skipped for every later player. AbstractCheck.fail feeds addViolation,
 * and SecurityPlugin runs getChecks in list order.
 */
package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.player.fastbreak.FastBreakA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableB;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableC;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableD;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableE;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerData {
    /**
     * List order is run order for each packet and event; the tests rely on Improbable B failing
     * before C reads the player count on the same packet.
     */
    private static final List<Class<? extends AbstractCheck>> CHECK_CLASSES = List.of(ImprobableA.class,
            ImprobableB.class, ImprobableC.class, ImprobableD.class, ImprobableE.class, FastBreakA.class);
    // Check classes that failed to initialise; they stay out for every player
    private static final Set<Class<?>> LEFT_OUT = ConcurrentHashMap.newKeySet();

    private final Player player;
    private final ActionProcessor actionProcessor = new ActionProcessor(this);
    private final List<AbstractCheck> checks = new ArrayList<>();
    /**
     * Null until the first INTERACT_ENTITY packet, then the latest one, kept across other packet
     * types.
     */
    private WrapperPlayClientInteractEntity interactEntityWrapper;
    private int combatViolations;
    private int movementViolations;
    private int playerViolations;
    private int autoClickerViolations;
    private int totalViolations;

    public PlayerData(final Player player) {
        this.player = player;
        for (final Class<? extends AbstractCheck> type : CHECK_CLASSES) {
            // Because the set is static, a failing class is tried and logged once per server run,
            // not once per join.
            if (LEFT_OUT.contains(type)) {
                continue;
            }
            try {
                this.checks.add(type.getConstructor(PlayerData.class).newInstance(this));
            } catch (final ReflectiveOperationException | LinkageError e) {
                LEFT_OUT.add(type);
                Bukkit.getLogger().warning("Left out " + type.getSimpleName() + ": it cannot initialise (" + e + ")");
            }
        }
    }

    // Counts a failed check under the category of its package
    public void addViolation(final String category) {
        // The total rises for every category; an unknown category raises nothing else.
        this.totalViolations++;
        switch (category) {
            case "combat":
                this.combatViolations++;
                break;
            case "movement":
                this.movementViolations++;
                break;
            case "player":
                this.playerViolations++;
                break;
            case "autoclicker":
                this.autoClickerViolations++;
                break;
            default:
                break;
        }
    }

    public List<AbstractCheck> getChecks() {
        return this.checks;
    }

    public void setInteractEntityWrapper(final WrapperPlayClientInteractEntity interactEntityWrapper) {
        this.interactEntityWrapper = interactEntityWrapper;
    }

    /**
     * args is not read; the same holds for the other getters that take an array.
     */
    public Player getPlayer(final Object[] args) {
        return this.player;
    }

    public ActionProcessor getActionProcessor(final Object[] args) {
        return this.actionProcessor;
    }

    public WrapperPlayClientInteractEntity getInteractEntityWrapper(final Object[] args) {
        return this.interactEntityWrapper;
    }

    public int getCombatViolations() {
        return this.combatViolations;
    }

    public int getMovementViolations() {
        return this.movementViolations;
    }

    public int getPlayerViolations() {
        return this.playerViolations;
    }

    public int getAutoClickerViolations() {
        return this.autoClickerViolations;
    }

    public int getTotalViolations() {
        return this.totalViolations;
    }
}
