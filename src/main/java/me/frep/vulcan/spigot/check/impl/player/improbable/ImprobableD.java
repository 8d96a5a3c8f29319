/*
 * Raises an autoclicker alert when the player's combined autoclicker violation count is above
 * Config.improbableAutoClickerThreshold. handlePacket takes a packet event and a long key, derives
 * keys for the arm-animation test, the exemption test and fail, and triggers on arm-animation
 * packets. When ImprobableF.getChecks() returns null, it skips players exempt for AUTOCLICKER,
 * reads the count from PlayerData and waits 60 seconds between alerts using lastAlertTime. The
 * message prefix is built once by the static block.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'D', complexType = "Auto Clicker", description = "Too many combined autoclicker violations.")
public class ImprobableD extends AbstractCheck {
    /**
     * Millis of the last alert. At 0, the first alert is not delayed.
     */
    private long lastAlertTime;
    private static final String messagePrefix;

    public ImprobableD(final PlayerData vulcanUser) {
        super(vulcanUser);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = (PacketEvent) args[0];
        final long key = (Long) args[1];
        final long failKey = key ^ 0x238b05dbeb87L;
        final long exemptKey = key ^ 0x3d8502818dcaL;
        final long armAnimationKey = key ^ 0x22eb4c969968L;
        final AbstractCheck[] checks = ImprobableF.getChecks();
        final boolean armAnimation = this.isArmAnimation(new Object[] { armAnimationKey, event });
        // This is 1 or 0 until the real autoclicker count replaces it below.
        int autoClickerViolations = armAnimation ? 1 : 0;
        if (checks == null) {
            if (!armAnimation) {
                return;
            }
            // isExempt gets the AUTOCLICKER exempt type with exemptKey. An exempt player returns
            // here before any count is read.
            if (this.isExempt(new Object[] { new ExemptType[] { ExemptType.AUTOCLICKER }, exemptKey })) {
                return;
            }
            autoClickerViolations = this.data.getAutoClickerViolations();
        }
        // Compares millis since the last alert to 60000. The result is negative while the cooldown
        // runs.
        int checkedValue = Long.compare(System.currentTimeMillis() - this.lastAlertTime, 60000L);
        if (key >= 0L && checks == null) {
            // A last alert at 20,000 ms and a packet at 70,000 ms gives 50,000 < 60,000, so this
            // returns.
            if (checkedValue < 0 && key >= 0L) {
                return;
            }
            // From here the threshold test sees the violation count.
            checkedValue = autoClickerViolations;
        }
        // Strictly greater: with a threshold of 30, 31 clicks-worth of violations alert and
        // restart the cooldown, while 30 do not.
        if (checkedValue > Config.improbableAutoClickerThreshold) {
            this.fail(new Object[] { failKey, messagePrefix + autoClickerViolations });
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
        // The literal's chars are XORed in place with masks cycling every seven indexes, each
        // combined with a fixed constant, and the text is interned into messagePrefix.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        // Only a one-char array decodes on the first pass. Longer arrays decode from the second
        // pass on, one char each, until index reaches length.
        boolean decodeNext = length == 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (41 ^ mask));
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
