// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation m_7981_(T value);

    default ResourceLocation getKey(T value) { return m_7981_(value); }
}
