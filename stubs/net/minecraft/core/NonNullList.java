// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list without nulls: fixed-size with a default value in empty cells, or growing. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> m_122780_(int size, E fill) {
        // Grows on add here; the game's list of this size is fixed and refuses it.
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    /** An empty list that grows. */
    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(new ArrayList<>()); }

    @Override public void add(int i, E e) { list.add(i, java.util.Objects.requireNonNull(e)); }

    @Override public E get(int i) { return list.get(i); }

    @Override public E set(int i, E e) { return list.set(i, java.util.Objects.requireNonNull(e)); }

    @Override public int size() { return list.size(); }
}
