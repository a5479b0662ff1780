// Stand-in for Minecraft/Forge: not the real code.
package com.mojang.blaze3d.platform;

/** The input keys: a key of the keyboard (by key code or scan code) or a mouse button. */
public final class InputConstants {
    private InputConstants() {}

    /** No key: a binding set to it is not bound. */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** The key of a keyboard press: by its key code, or by its scan code when it has none (-1). */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int value) { return new Key(this, value); }
    }

    /** One key; its shown name is the character for a printable key, else its kind and number. */
    public record Key(Type type, int value) {
        public String displayName() {
            if (type == Type.MOUSE) return "Button " + (value + 1);
            // The name is built from the number here, while Minecraft translates key names.
            return type == Type.KEYSYM && value > 32 && value < 97 ? String.valueOf((char) value) : "Key " + value;
        }
    }
}
