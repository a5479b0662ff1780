// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.resources;

/** A typed id: equal ids give the same key object, as the game interns them. */
public final class ResourceKey<T> {
    private static final java.util.Map<ResourceLocation, ResourceKey<?>> KEYS = new java.util.HashMap<>();
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ResourceKey<T> of(ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(location, ResourceKey::new);
    }

    @Override public String toString() { return "ResourceKey[" + location + "]"; }
}
