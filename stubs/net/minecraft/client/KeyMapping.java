// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client;

/** A named key binding and the key it is bound to. */
public class KeyMapping {
    private final int key;

    public KeyMapping(String name, int keyCode, String category) { this.key = keyCode; }

    /** Whether the pressed key is the bound one. */
    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; }
}
