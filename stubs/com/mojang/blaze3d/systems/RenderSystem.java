// Stand-in for Minecraft/Forge: not the real code.
package com.mojang.blaze3d.systems;

/** Render state: a no-op here. */
public class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void setShaderColor(float r, float g, float b, float a) {}
}
