/*
 * Conditions under which AbstractCheck.isExempt lets a check skip a player.
 */
package me.frep.vulcan.spigot;

public enum ExemptType {
    AUTOCLICKER,
    VEHICLE
}
