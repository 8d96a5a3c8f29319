/*
 * Raises an alert when the player's total violation count across all categories is above
 * Config.improbableTotalThreshold. handlePacket takes a packet event and a long key and triggers
 * on position packets. When ImprobableF.getChecks() returns null, it reads the total from
 * PlayerData and enforces a 60 second gap after each alert through lastAlertTime. fail gets an
 * XOR-derived key and the prefix built by the static block followed by the total.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'E', complexType = "Total", description = "Too many combined violations.")
public class ImprobableE extends AbstractCheck {
    /**
     * Millis of the last alert. It starts at 0 so the first position packet is not held back.
     */
    private long lastAlertTime;
    private static final String messagePrefix;

    public ImprobableE(final PlayerData vulcanUser) {
        super(vulcanUser);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = (PacketEvent) args[0];
        final long key = (Long) args[1];
        final long failKey = key ^ 0x238b05dbeb87L;
        final long positionKey = key ^ 0x765ae9293b4bL;
        final AbstractCheck[] checks = ImprobableF.getChecks();
        final boolean position = this.isPosition(new Object[] { positionKey, event });
        // This is 1 or 0, and it is replaced by the total count when no checks array exists.
        int totalViolations = position ? 1 : 0;
        if (checks == null) {
            if (!position) {
                return;
            }
            totalViolations = this.data.getTotalViolations();
        }
        // Negative while under 60 s has passed since the last alert.
        int checkedValue = Long.compare(System.currentTimeMillis() - this.lastAlertTime, 60000L);
        // A non-negative key, including 0, enters the cooldown branch.
        if (key >= 0L && checks == null) {
            if (checkedValue < 0 && key >= 0L) {
                return;
            }
            // After this, the threshold test compares the total count.
            checkedValue = totalViolations;
        }
        // With a threshold of 50, a total of 51 alerts with the prefix plus "51" and resets
        // lastAlertTime, while 50 does not.
        if (checkedValue > Config.improbableTotalThreshold) {
            this.fail(new Object[] { failKey, messagePrefix + totalViolations });
            this.lastAlertTime = System.currentTimeMillis();
        }
    }
    
    @Override
    public void handleEvent(Object[] args) {
    }
    
    private static RuntimeException rethrow(final RuntimeException ex) {
        return ex;
    }
    
    // Decodes the obfuscated prefix of the alert info
    static {
        // Each char is XORed with one of seven masks, chosen by index mod 7 and combined with a
        // fixed constant, and the text is interned once.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        // A one-char array decodes on the first pass. Otherwise that pass only checks the end, and
        // later passes decode one char each.
        boolean decodeNext = length == 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (21 ^ mask));
                index++;
            }
            if (length <= index) {
                messagePrefix = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }
}
