// Stand-in for the Bukkit API: AIR and the few blocks the example script and the tests use.
package org.bukkit;

public enum Material {
    AIR(0.0F, false, false),
    STONE(1.5F, true, false),
    DIRT(0.5F, true, false);

    private final float hardness;
    private final boolean solid;
    private final boolean interactable;

    Material(final float hardness, final boolean solid, final boolean interactable) {
        this.hardness = hardness;
        this.solid = solid;
        this.interactable = interactable;
    }

    public float getHardness() {
        return this.hardness;
    }

    public boolean isSolid() {
        return this.solid;
    }

    public boolean isInteractable() {
        return this.interactable;
    }
}
