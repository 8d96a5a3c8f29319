/*
 * Raises a movement alert when the player's combined movement violation count is above
 * Config.improbableMovementThreshold. handlePacket takes a packet event and a long key and tests
 * for a flying packet. When ImprobableF.getChecks() returns null and the key is positive, it swaps
 * in the real count and uses lastAlertTime to block alerts for 60 seconds after each one. fail
 * gets an XOR-derived key and a message built from the prefix decoded once in the static block.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'B', complexType = "Movement", experimental = false, description = "Too many combined movement violations.")
public class ImprobableB extends AbstractCheck {
    /**
     * Millis of the last alert. At 0 the first alert is never delayed.
     */
    private long lastAlertTime;
    private static final String messagePrefix;

    public ImprobableB(final PlayerData vulcanUser) {
        super(vulcanUser);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = (PacketEvent) args[0];
        final long key = (Long) args[1];
        final long flyingKey = key ^ 0x590b60690a0eL;
        final long failKey = key ^ 0x238b05dbeb87L;
        final AbstractCheck[] checks = ImprobableF.getChecks();
        final boolean flying = this.isFlying(new Object[] { flyingKey, event });
        // This is 1 or 0, and it is replaced by the movement count when no checks array exists.
        int movementViolations = flying ? 1 : 0;
        if (checks == null) {
            if (!flying) {
                return;
            }
            movementViolations = this.data.getMovementViolations();
        }
        // This holds the cooldown comparison unless the branch below replaces it with the count.
        // Otherwise the threshold test sees this negative, zero or positive result.
        int checkedValue = Long.compare(System.currentTimeMillis() - this.lastAlertTime, 60000L);
        if (key > 0L && checks == null) {
            // A last alert at 5,000 ms and a packet at 50,000 ms gives 45,000 < 60,000, so the
            // packet is dropped.
            if (checkedValue < 0 && key > 0L) {
                return;
            }
            checkedValue = movementViolations;
        }
        // Strictly greater: with a threshold of 20, 21 violations alert and restart the cooldown,
        // while 20 do not.
        if (checkedValue > Config.improbableMovementThreshold) {
            this.fail(new Object[] { failKey, messagePrefix + movementViolations });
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
        // The literal's chars are rewritten in place with a seven-entry mask cycle, each mask
        // XORed with a fixed constant, and the text is interned into messagePrefix.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        // Only a one-char array decodes on the first pass. Longer arrays spend it on the end
        // check, then decode one char per pass.
        boolean decodeNext = length == 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (100 ^ mask));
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
