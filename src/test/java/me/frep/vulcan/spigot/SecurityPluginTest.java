package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import me.frep.vulcan.spigot.check.impl.combat.autoclicker.ClickCheck;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SecurityPluginTest {
    @TempDir
    static Path plugins;
    /**
     * Never cleared, so assertions must filter by player to stay independent of test order.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();
    static final StandInServer server = new StandInServer();

    @BeforeAll
    static void enable() throws Exception {
        // Added before the server starts so every later log line is captured.
        Bukkit.getLogger().addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Files.createDirectories(plugins.resolve("Security"));
        Files.writeString(plugins.resolve("Security/config.yml"), String.join("\n",
                "improbable-combat-threshold: -1", "improbable-movement-threshold: -1",
                "improbable-player-threshold: 0", "improbable-autoclicker-threshold: -1",
                "improbable-total-threshold: -1"));
        StandInServer.enable(plugins.toFile());
    }

    static List<String> alerts(final String player, final String check) {
        // Prefix match: check A would also match a check letter A followed by more letters.
        return log.stream().filter(line -> line.startsWith("[Security] " + player + " failed Improbable " + check)).toList();
    }

    static void run(final String... lines) throws InterruptedException {
        for (final String line : lines) {
            server.run(line);
        }
    }

    @Test
    void improbableAAlertsOnAnAttackOnlyAndOnceAMinute() throws InterruptedException {
        run("join a", "interact a");
        assertEquals(List.of(), alerts("a", "A"));
        run("attack a", "attack a");
        // The trailing number in each alert is the value the check passed as fail's second
        // argument.
        assertEquals(List.of("[Security] a failed Improbable A (VL 1) 0"), alerts("a", "A"));
    }

    @Test
    void improbableBAlertsOnMovementViolations() throws InterruptedException {
        run("join b", "look b");
        assertEquals(List.of("[Security] b failed Improbable B (VL 1) 0"), alerts("b", "B"));
    }

    @Test
    void improbableCAlertsOncePlayerViolationsPassItsThreshold() throws InterruptedException {
        // Improbable B's alert on the same packet raises the player violations to 1
        run("join c", "look c");
        assertEquals(List.of("[Security] c failed Improbable C (VL 1) 1"), alerts("c", "C"));
    }

    @Test
    void improbableDAlertsOnASwingButNotWhileDigging() throws InterruptedException {
        // The click marks d as digging, so D stays quiet; the break clears it and the next swing
        // fails.
        run("join d", "click d STONE", "swing d");
        assertEquals(List.of(), alerts("d", "D"));
        run("break d STONE", "swing d");
        assertEquals(List.of("[Security] d failed Improbable D (VL 1) 0"), alerts("d", "D"));
    }

    @Test
    void improbableEAlertsOnAPositionOnly() throws InterruptedException {
        run("join e", "look e");
        assertEquals(List.of(), alerts("e", "E"));
        // The look's alerts of Improbable B and C make the total 2
        run("move e");
        assertEquals(List.of("[Security] e failed Improbable E (VL 1) 2"), alerts("e", "E"));
    }

    @Test
    void failCountsAnAutoClickerCheckAsAutoClickerNotCombat() {
        // Built without the server; the constructor still instantiates the listed checks.
        final PlayerData data = new PlayerData(new Player("f"));
        // ClickCheck's package contains .autoclicker, so the expected counts are autoclicker 1,
        // combat 0, total 1.
        new ClickCheck(data).handlePacket(new Object[0]);
        assertEquals(List.of(1, 0, 1), List.of(data.getAutoClickerViolations(), data.getCombatViolations(),
                data.getTotalViolations()));
    }

    @Test
    void theStartLeavesOutFastBreakAOnceAndKeepsTheOtherChecks() throws InterruptedException {
        // LEFT_OUT is static, so FastBreakA's warning appears once in the whole run, whichever
        // test builds a PlayerData first, while h still gets Improbable D.
        run("join g", "join h", "swing h");
        assertEquals(1, log.stream().filter(line -> line.contains("FastBreakA")).count());
        assertEquals(1, alerts("h", "D").size());
    }
}
