// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** An advancement: its criteria, and the groups of them of which one each must be met. */
public class Advancement {
    private final ResourceLocation id;
    final List<String> criteria;
    final List<List<String>> requirements;

    public Advancement(ResourceLocation id, List<String> criteria, List<List<String>> requirements) {
        this.id = id;
        this.criteria = criteria;
        this.requirements = requirements;
    }

    @Override public String toString() { return id.toString(); }
}
