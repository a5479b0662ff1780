// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A registry: ids to values, in registration order. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new LinkedHashMap<>();

    /**
     * Forge rejects registration outside RegisterEvent; this stub accepts any call and overwrites
     * repeated keys.
     */
    @Override
    public void register(ResourceLocation key, V value) {
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override public ResourceLocation getKey(V value) { return keys.get(value); }

    @Override public V getValue(ResourceLocation key) { return byKey.get(key); }

    @Override public java.util.Iterator<V> iterator() { return byKey.values().iterator(); }
}
