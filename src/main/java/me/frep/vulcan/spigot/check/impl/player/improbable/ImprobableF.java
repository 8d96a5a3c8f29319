/*
 * Static holder of a check array, read through getChecks.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.check.AbstractCheck;

public class ImprobableF {
    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
