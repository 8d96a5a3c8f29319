/*
 * Flags blocks broken sooner than the server predicts they could be. A survival left click on a
 * block stores in expireTime the moment mining should finish, computed from
 * BlockBreakUtil.getBreakTime. The later BlockBreakEvent measures how far the current time is past
 * that moment. Breaking early enough raises the violation buffer and reports once it passes
 * maxBuffer, while breaking on time lowers it. Both events first run long exemption chains over
 * block types, game mode and player state, and several of those tests read the string table that
 * the static initializer builds.
 */
package me.frep.vulcan.spigot.check.impl.player.fastbreak;

import me.frep.vulcan.spigot.BlockBreakUtil;
import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.Constants;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * A delay check bound to one PlayerData, so expireTime tracks a single player's most recent left
 * click.
 */
@CheckInfo(name = "Fast Break", type = 'A', complexType = "Delay", description = "Breaking blocks too quickly.")
public class FastBreakA extends AbstractCheck {

    /**
     * Replaces the array that handleEvent reads as its flow guard; passing null disables the
     * interact branch there.
     */
    public static void setSharedArray(int[] array) {
        sharedArray = array;
    }

    public static int[] getSharedArray() {
        return sharedArray;
    }

    /**
     * Set once by the static initializer to a four-element int array, which makes it non-null for
     * handleEvent unless setSharedArray replaces it.
     */
    private static int[] sharedArray;

    /**
     * Holds 26 entries, indexed 0 to 25 by the type-name tests and the report text in handleEvent.
     */
    private static final String[] strings;

    // Decodes the string table in chunks
    static {
        // Sized 26 to match every index handleEvent reads from strings.
        String[] decoded = new String[26];
        int[] keys = new int[4];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk; after that, each chunk's length is read from the character
        // that follows it in the source.
        char chunkLength = '\u0012';
        // Publishing the array here, during class initialisation, is what lets getSharedArray
        // return non-null before any event is handled.
        setSharedArray(keys);
        int position = -1;
        outer: while (true) {
            int seed = 25;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkSeed = seed;
                int ready;
                // A chunk of zero or one character skips the XOR pass and is stored as it stands.
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = chunkSeed;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            // Stage -1 works through the first source; when it runs out, the
                            // default branch switches to a second source with seed 78, chunk
                            // length 10 and stage 0. Only the stage 0 branch assigns strings and
                            // leaves the outer loop.
                            switch (currentStage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            seed = 78;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixSeed = chunkSeed;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputSeed = mixSeed;
                        char original = target[targetIndex];
                        int mask;
                        // Picks one of seven fixed masks, cycling with the character's position,
                        // so chars 0 and 7 share a mask.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 26;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 10;
                                break;
                            case 4:
                                mask = 52;
                                break;
                            case 5:
                                mask = 31;
                                break;
                            default:
                                mask = 95;
                                break;
                        }
                        // Each character is XORed with seed ^ mask; because XOR with the same
                        // value is self-inverse, the same pass both encodes and restores the text.
                        output[outputIndex] = (char) (original ^ (outputSeed ^ mask));
                        charIndex++;
                        // With a non-zero seed the inner loop ends after one character and control
                        // returns to the ready test, which ends the chunk once charIndex reaches
                        // its length.
                        if (chunkSeed != 0) {
                            ready = 1;
                            break;
                        }
                        mixSeed = chunkSeed;
                        target = buffer;
                        targetIndex = chunkSeed;
                    }
                }
            }
        }
    }

    public FastBreakA(PlayerData data) {
        super(data);
    }

    /**
     * Epoch millis at which the last clicked block should finish breaking; it starts at 0, so a
     * break with no earlier click gives a huge difference and only lowers the buffer.
     */
    private long expireTime;

    @Override
    public void handlePacket(Object[] args) {
    }

    /**
     * args[0] is a long key and args[1] the Bukkit event; the sign of the key decides which
     * exemption steps run.
     */
    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
        // Derived keys are handed on to fail, BlockUtil.isExcluded, BlockBreakUtil.getBreakTime
        // and isExempt rather than used here.
        long failKey = key ^ 0x37b573d66343L;
        long materialKey = key ^ 0x526e186c757fL;
        long breakTimeKey = key ^ 0x64fa3ff8b779L;
        long exemptKey = key ^ 0x29bb748c050eL;
        int[] flow = getSharedArray();
        // Nothing is checked once the player is gone from PlayerData.
        if (data.getPlayer(new Object[0]) == null) {
            return;
        }

        // Each step below only runs for the key ranges the caller is expected to pass
        boolean matches = event instanceof PlayerInteractEvent;
        if (flow != null) {
            if (matches) {
                PlayerInteractEvent interactEvent = (PlayerInteractEvent) event;

                // A positive key runs every step, a zero key only the steps guarded by key >= 0,
                // and a negative key skips both kinds.
                if (key > 0L) {
                    if (interactEvent.getAction() != Action.LEFT_CLICK_BLOCK) {
                        return;
                    }

                    if (interactEvent.isCancelled()) {
                        return;
                    }
                }

                // Creative and other non-survival modes break blocks on timing that this check
                // does not model.
                if (interactEvent.getPlayer().getGameMode() != GameMode.SURVIVAL) {
                    return;
                }

                Block clickedBlock = interactEvent.getClickedBlock();

                if (key >= 0L && clickedBlock == null) {
                    return;
                }

                Material type = clickedBlock.getType();

                if (key > 0L && type == Material.AIR) {
                    return;
                }

                // Each later block of this chain first returns if the previous test matched, then
                // sets exempt from its own test, so the last test stands alone after the chain.
                boolean exempt = BlockUtil.isInstantBreak(new Object[]{type});

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = BlockUtil.isInteractable(clickedBlock.getType());
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().contains(strings[10]);
                }

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    // Passes materialKey along with the material; the result joins the chain like
                    // the type-name tests.
                    exempt = BlockUtil.isExcluded(new Object[]{materialKey, clickedBlock.getType()});
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().equals(strings[3]);
                }

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().contains(strings[19]);
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().contains(strings[1]);
                }

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().contains(strings[23]);
                }

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().equals(strings[24]);
                }

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().equals(strings[12]);
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().equals(strings[11]);
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = BlockUtil.isSpecialBlock(new Object[]{clickedBlock.getType()});
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().equals(strings[21]);
                }

                if (key >= 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().contains(strings[20]);
                }

                if (key > 0L) {
                    if (exempt) {
                        return;
                    }

                    exempt = clickedBlock.getType().toString().contains(strings[4]);
                }

                if (exempt) {
                    return;
                }

                exempt = clickedBlock.getType().toString().contains(strings[2]);

                if (exempt) {
                    return;
                }

                // Example: a click at 10,000 ms with a predicted break time of 750 ms stores
                // 10,750 as the earliest expected finish.
                expireTime = System.currentTimeMillis()
                        + BlockBreakUtil.getBreakTime(new Object[]{breakTimeKey, clickedBlock, interactEvent.getPlayer()});
                return;
            }

            // Reached only when the event was not an interact, so this decides whether the break
            // branch runs.
            matches = event instanceof BlockBreakEvent;
        }

        if (!matches) {
            return;
        }

        BlockBreakEvent breakEvent = (BlockBreakEvent) event;
        Block block = breakEvent.getBlock();

        if (breakEvent.getPlayer().getGameMode() != GameMode.SURVIVAL) {
            return;
        }

        // Break exemptions follow the same chained pattern as the interact side, starting from the
        // action processor's break flag.
        boolean exempt = data.getActionProcessor(new Object[0]).isBreakExempt(new Object[0]);

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isIgnoredBlock(new Object[]{breakEvent.getBlock().getType()});
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            // Riding a vehicle exempts the break; exemptKey travels with the ExemptType array.
            exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.VEHICLE}, exemptKey});
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = breakEvent.getBlock().getType().toString().contains(strings[13]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            // Efficiency levels above 5 go beyond what the timing handles, so such breaks are
            // never judged.
            int efficiencyLevel = data.getPlayer(new Object[0]).getItemInHand()
                    .getEnchantmentLevel(Enchantment.DIG_SPEED);

            if (efficiencyLevel > 5) {
                return;
            }

            exempt = data.getActionProcessor(new Object[0]).isDigExempt(new Object[0]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            // A break another listener already cancelled is not counted.
            exempt = breakEvent.isCancelled();
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isSoftBlock(new Object[]{breakEvent.getBlock().getType()});
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isFragile(new Object[]{breakEvent.getBlock().getType()});
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isNonSolid(breakEvent.getBlock().getType());
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isDecorative(breakEvent.getBlock().getType());
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[8]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[9]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isExcluded(new Object[]{materialKey, block.getType()});
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isInstantBreak(new Object[]{block.getType()});
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[22]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[15]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[6]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[16]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[17]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().contains(strings[13]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().equals(strings[0]);
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().equals(strings[7]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().equals(strings[18]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = data.getActionProcessor(new Object[0]).isMiningExempt(new Object[0]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            exempt = BlockUtil.isSpecialBlock(new Object[]{block.getType()});
        }

        if (key >= 0L) {
            if (exempt) {
                return;
            }

            exempt = block.getType().toString().equals(strings[8]);
        }

        if (key > 0L) {
            if (exempt) {
                return;
            }

            // This result gates the Haste test below, so Haste is only considered when this
            // reports true.
            exempt = ServerUtil.isNewerVersion(new Object[0]);
        }

        // Haste only exempts when the previous condition holds
        if (exempt) {
            // On a newer server without Haste, exempt falls back to false and the break is timed;
            // on other servers Haste gives no exemption.
            exempt = breakEvent.getPlayer().hasPotionEffect(PotionEffectType.FAST_DIGGING);
        }

        if (exempt) {
            return;
        }

        // Negative when the block broke before expireTime: with expireTime 10,750 and a break at
        // 10,500 the difference is -250.
        double difference = System.currentTimeMillis() - expireTime;

        // A difference at or above Constants.minBreakDifference counts as a legitimate break and
        // lowers the buffer instead of raising it.
        if (difference >= Constants.minBreakDifference) {
            decreaseBuffer(new Object[0]);
            return;
        }

        // A non-positive key reports at once without touching the buffer; otherwise the buffer is
        // raised and a report fires only once it exceeds maxBuffer.
        if (key <= 0L || increaseBuffer(new Object[0]) > maxBuffer) {
            String info = strings[14] + breakEvent.getBlock().getType()
                    + strings[5] + difference + strings[25]
                    + data.getPlayer(new Object[0]).getItemInHand().getType();
            // The report text carries the block type, the millisecond difference and the held item
            // type, joined by entries from strings.
            fail(new Object[]{failKey, info});
        }
    }
}
