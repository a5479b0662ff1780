// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.narration;

/** Where a widget tells the narrator what it is: nothing is narrated here. */
public interface NarrationElementOutput {
}
