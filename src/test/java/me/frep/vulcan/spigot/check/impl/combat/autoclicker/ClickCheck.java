/*
 * Test check placed under combat.autoclicker so that fail's category rule can be tested; it
 * ignores events.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

// A check in the auto clicker package that fails on every packet
@CheckInfo(name = "Click", type = 'T', complexType = "Test", description = "Fails on every packet.")
public class ClickCheck extends AbstractCheck {
    public ClickCheck(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // fail does not read args[0]; the empty args[1] leaves the alert's detail blank.
        this.fail(new Object[] { 1L, "" });
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
