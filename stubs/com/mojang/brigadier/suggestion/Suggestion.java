// Stand-in: a small replacement for Mojang's Brigadier command library, not the real code.
package com.mojang.brigadier.suggestion;

import java.util.Objects;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public String apply(String input) {
        // Drops everything from start on, where Brigadier replaces only the suggestion's range and
        // keeps the text after it.
        return input.substring(0, Math.min(start, input.length())) + text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Suggestion)) return false;
        Suggestion other = (Suggestion) o;
        return start == other.start && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, text);
    }

    @Override
    public String toString() {
        return text;
    }
}
