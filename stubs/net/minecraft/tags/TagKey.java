// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** A named tag and what it holds (the game loads the contents from data packs; here the registering code adds them). */
public final class TagKey<T> {
    public final ResourceLocation location;
    public final Set<T> values = new HashSet<>();

    /**
     * Two keys for the same location are not equal here, unlike the game's.
     */
    public TagKey(ResourceLocation location) { this.location = location; }

    @Override public String toString() { return "#" + location; }
}
