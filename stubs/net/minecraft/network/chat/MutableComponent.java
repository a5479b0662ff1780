// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        return literal != null ? literal : Language.format(key, args);
    }

    /** Colours the text: drawing only, so the text stays as it is. */
    public MutableComponent m_130940_(ChatFormatting... formats) { return this; }

    @Override public String toString() { return getString(); }
}
