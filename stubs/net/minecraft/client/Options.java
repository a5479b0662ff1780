// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

/** The client's options: its key bindings, at their defaults. */
public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
}
