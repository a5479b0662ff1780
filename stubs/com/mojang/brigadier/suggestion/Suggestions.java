// Stand-in: a small replacement for Mojang's Brigadier command library, not the real code.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = Collections.unmodifiableList(new ArrayList<>(list));
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /**
     * command is ignored here; Brigadier uses it to widen each suggestion's range, and returns a
     * single input unmerged.
     */
    public static Suggestions merge(String command, Collection<Suggestions> all) {
        Set<Suggestion> merged = new LinkedHashSet<>();
        for (Suggestions s : all) {
            merged.addAll(s.getList());
        }
        List<Suggestion> sorted = new ArrayList<>(merged);
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(sorted);
    }

    @Override
    public String toString() {
        return "Suggestions" + list;
    }
}
