// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

/**
 * A named key binding and the key it is bound to. A press of a key counts one click on the binding
 * that key maps to (the key map is rebuilt by resetMapping); consumeClick takes the clicks one by one.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
        ALL.put(name, this);
        MAP.put(key, this);
    }

    /** Whether the pressed key is the bound one. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.type() == InputConstants.Type.KEYSYM && keyCode == key.value();
    }

    public String m_90860_() { return name; }

    public Component m_90863_() { return Component.m_237113_(key.displayName()); }

    public InputConstants.Key getKey() { return key; }

    public void m_90848_(InputConstants.Key key) { this.key = key; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Maps each key to its binding anew, after bindings changed keys. */
    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) MAP.put(mapping.key, mapping);
    }

    /** A press of the key, outside any screen. */
    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) mapping.clickCount++;
    }
}
