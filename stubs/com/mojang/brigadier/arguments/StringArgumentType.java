// Stand-in: a small replacement for Mojang's Brigadier command library, not the real code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    /** Whether the argument may be a quoted string (string()) or is one unquoted word (word()). */
    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /** A word, or a "quoted string" that may hold any character (\\ and \" escape them). */
    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    /** The text as typed for a string() argument: itself if it is a word, else quoted and escaped. */
    public static String escapeIfRequired(String text) {
        if (!text.isEmpty() && text.chars().allMatch(c -> StringReader.isAllowedInUnquotedString((char) c))) {
            return text;
        }
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = quotable ? reader.readString() : reader.readUnquotedString();
        // Empty input throws here, even for "", while Brigadier returns the empty string.
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word");
        }
        return word;
    }

    @Override
    public String toString() {
        return quotable ? "string()" : "word()";
    }
}
