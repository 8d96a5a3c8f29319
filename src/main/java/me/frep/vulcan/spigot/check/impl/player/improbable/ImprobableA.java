/*
 * Raises a combat alert when the player's combined combat violation count, read from the shared
 * PlayerData, is above Config.improbableCombatThreshold. handlePacket takes a packet event and a
 * long key and derives one key per helper by XOR. When ImprobableF.getChecks() returns null, it
 * requires an entity-use packet whose action is ATTACK and a 60 second gap since lastAlertTime
 * before it calls fail. The static block builds the message prefix once, when the class loads.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'A', complexType = "Combat", description = "Too many combined combat violations.")
public class ImprobableA extends AbstractCheck {
    /**
     * Millis of the last alert. It starts at 0, so now minus it is far above 60000 and the first
     * qualifying attack is never held back.
     */
    private long lastAlertTime;
    private static final String messagePrefix;

    public ImprobableA(final PlayerData vulcanUser) {
        super(vulcanUser);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = (PacketEvent) args[0];
        final long key = (Long) args[1];
        // Each derived key is the incoming key XORed with a fixed constant: fail gets failKey and
        // isUseEntity gets useEntityKey.
        final long failKey = key ^ 0x238b05dbeb87L;
        final long useEntityKey = key ^ 0x6116985d86c2L;
        final AbstractCheck[] checks = ImprobableF.getChecks();
        // Without a checks array, any packet other than entity-use ends here.
        if (checks == null && !this.isUseEntity(new Object[] { useEntityKey, event })) {
            return;
        }
        final WrapperPlayClientInteractEntity wrapper = this.data.getInteractEntityWrapper(new Object[0]);
        // For a non-negative key, only ATTACK actions go on.
        if (key >= 0L && wrapper.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
            return;
        }
        // Negative while less than 60 s has passed: an alert at 10,000 ms and a packet at 40,000
        // ms gives 30,000 < 60,000.
        final int cooldownState = Long.compare(System.currentTimeMillis() - this.lastAlertTime, 60000L);
        if (checks == null) {
            if (cooldownState < 0 && key > 0L) {
                return;
            }
            final int violations = this.data.getCombatViolations();
            // The count must be strictly above the threshold: with a threshold of 10, a count of
            // 11 alerts with the prefix plus "11".
            if (violations <= Config.improbableCombatThreshold) {
                return;
            }
            this.fail(new Object[] { failKey, messagePrefix + violations });
        }
        // Reached after an alert, and also whenever the checks array is non-null.
        this.lastAlertTime = System.currentTimeMillis();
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
        // fixed constant, then the text is interned into messagePrefix.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        // Only a one-char array decodes on the first pass. Otherwise the first pass only checks
        // for the end, and each later pass decodes one char until index reaches length.
        boolean decodeNext = length == 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (39 ^ mask));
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
