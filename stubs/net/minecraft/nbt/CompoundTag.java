// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named typed values, as the game stores item and entity data. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> values = new LinkedHashMap<>();

    private Object value(String key) {
        return values.get(key) instanceof ValueTag v ? v.value : null;
    }

    private Number number(String key) {
        Object v = value(key);
        if (v instanceof Boolean b) return b ? 1 : 0;
        return v instanceof Number n ? n : 0;
    }

    public void m_128365_(String key, Tag tag) { values.put(key, tag); }
    public void m_128405_(String key, int v) { values.put(key, new ValueTag(v)); }
    public void m_128356_(String key, long v) { values.put(key, new ValueTag(v)); }
    public void m_128347_(String key, double v) { values.put(key, new ValueTag(v)); }
    public void m_128379_(String key, boolean v) { values.put(key, new ValueTag(v)); }
    public void m_128359_(String key, String v) { values.put(key, new ValueTag(v)); }
    public void m_128350_(String key, float v) { values.put(key, new ValueTag(v)); }
    public void putInt(String key, int v) { m_128405_(key, v); }
    public void putLong(String key, long v) { m_128356_(key, v); }
    public void putFloat(String key, float v) { m_128350_(key, v); }
    public void putBoolean(String key, boolean v) { m_128379_(key, v); }
    public void putString(String key, String v) { m_128359_(key, v); }

    /**
     * For a float or double this uses intValue, which truncates toward zero; the game floors, so
     * -1.5 gives -1 here but -2 there.
     */
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).intValue() != 0; }
    public String m_128461_(String key) { return value(key) instanceof String s ? s : ""; }
    public int getInt(String key) { return m_128451_(key); }
    public long getLong(String key) { return m_128454_(key); }
    public boolean getBoolean(String key) { return m_128471_(key); }
    public String getString(String key) { return m_128461_(key); }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }

    /** Whether the key holds a tag of the given type id (1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound ...). */
    public boolean m_128425_(String key, int type) {
        // Type 99 matches nothing here; the game accepts it for any numeric tag.
        Tag t = values.get(key);
        if (t instanceof CompoundTag) return type == 10;
        if (t instanceof ListTag) return type == 9;
        if (t instanceof LongTag) return type == 4;
        if (!(t instanceof ValueTag v)) return false;
        Object o = v.value;
        return type == (o instanceof Boolean ? 1 : o instanceof Integer ? 3 : o instanceof Long ? 4 : o instanceof Float ? 5
                : o instanceof Double ? 6 : o instanceof String ? 8 : 0);
    }

    /** The list under the key (empty when there is none). */
    public ListTag m_128437_(String key, int elementType) {
        // The element type is ignored; the game gives an empty list when a non-empty stored list
        // holds another element type.
        return values.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public void m_128473_(String key) { values.remove(key); }
    public boolean m_128456_() { return values.isEmpty(); }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v.m_6426_()));
        return c;
    }

    @Override public CompoundTag copy() { return m_6426_(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() { return values.toString(); }
}
