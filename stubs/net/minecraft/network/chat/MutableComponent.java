// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.network.chat;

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

    @Override public String toString() { return getString(); }
}
