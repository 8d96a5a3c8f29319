/*
 * Raises a player-category alert when the combined player violation count is above
 * Config.improbablePlayerThreshold. handlePacket takes a packet event and a long key and triggers
 * on flying packets. When ImprobableF.getChecks() returns null, it reads the count from PlayerData
 * and enforces a 60 second cooldown through lastAlertTime. The alert message joins the prefix
 * built by the static block with the count.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'C', complexType = "Player", description = "Too many combined player violations.")
public class ImprobableC extends AbstractCheck {
    /**
     * Millis of the last alert. It starts at 0, so the first check is never blocked by the
     * cooldown.
     */
    private long lastAlertTime;
    private static final String messagePrefix;

    public ImprobableC(final PlayerData vulcanUser) {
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
        // This is 1 or 0 until the branch below swaps in the player violation count.
        int playerViolations = flying ? 1 : 0;
        if (checks == null) {
            if (!flying) {
                return;
            }
            playerViolations = this.data.getPlayerViolations();
        }
        // Negative when under 60 s has passed since lastAlertTime.
        int checkedValue = Long.compare(System.currentTimeMillis() - this.lastAlertTime, 60000L);
        // Unlike ImprobableB, a key of exactly 0 also enters this branch.
        if (key >= 0L && checks == null) {
            if (checkedValue < 0 && key >= 0L) {
                return;
            }
            // After this swap, the threshold test compares the count rather than the comparison
            // result.
            checkedValue = playerViolations;
        }
        // With a threshold of 15, a count of 16 alerts with the prefix plus "16" and resets
        // lastAlertTime, while 15 does nothing.
        if (checkedValue > Config.improbablePlayerThreshold) {
            this.fail(new Object[] { failKey, messagePrefix + playerViolations });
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
        // Each char is XORed with a mask picked by index mod 7 and mixed with a fixed constant,
        // and the text is interned once.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        // A one-char array decodes at once. Longer ones skip decoding on the first pass, then
        // decode one char per pass until index reaches length.
        boolean decodeNext = length == 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (70 ^ mask));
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
