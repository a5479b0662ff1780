// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core;

/** Access to the world's registries; recipes here need nothing from it. */
public class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();
}
