// Stand-in for Minecraft/Forge: not the real code.
package com.mojang.blaze3d.vertex;

/** The drawing transform stack: nothing is drawn here, so push, scale and pop do nothing. */
public class PoseStack {
    public void m_85836_() {}

    public void m_85841_(float x, float y, float z) {}

    public void m_85849_() {}
}
