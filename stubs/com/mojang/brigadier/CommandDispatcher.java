// Stand-in: a small replacement for Mojang's Brigadier command library, not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the literal to the root; a literal already registered under that name gets the new children merged in. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the node stored under the name, which after a merge is the one already
        // registered; Brigadier's register returns the freshly built node instead.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) {
            throw parse.getException();
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw error("Unknown or incomplete command", parse.getReader());
        }
        // Runs the single command found and returns its result; this stub follows no redirects or
        // forks and calls no result consumer, unlike Brigadier.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        try {
            Found<S> found = walk(root, reader, source, new LinkedHashMap<>());
            reader.setCursor(input.length());
            CommandContext<S> context =
                    new CommandContext<>(source, input, found.arguments, found.node.getCommand(), found.node);
            return new ParseResults<>(context, reader, null);
        } catch (CommandSyntaxException e) {
            // On failure the context holds only the root and no arguments, and a single exception
            // is kept; Brigadier's ParseResults maps each failing node to its exception.
            CommandContext<S> context = new CommandContext<>(source, input, Map.of(), null, root);
            return new ParseResults<>(context, reader, e);
        }
    }

    private static final class Found<S> {
        final CommandNode<S> node;
        final Map<String, Object> arguments;

        Found(CommandNode<S> node, Map<String, Object> arguments) {
            this.node = node;
            this.arguments = arguments;
        }
    }

    // Walks down from node; the reader sits right after node's own text. Tries children in order
    // (literals first) and backtracks, returning the first path that consumes everything and has a command.
    private Found<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw error("Unknown or incomplete command", reader);
            }
            return new Found<>(node, arguments);
        }
        if (node != root) {
            // Children only ever stop at a space or at the end, so a space is next here.
            reader.skip();
        }
        if (node.getChildren().isEmpty()) {
            throw error("Incorrect argument for command, found trailing data", reader);
        }

        CommandSyntaxException deeperError = null;
        CommandSyntaxException parseError = null;
        // Every usable child is tried, falling back to the next after any failure; Brigadier tries
        // only the matching literal when one matches, and otherwise the argument children.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            if (child instanceof LiteralCommandNode && !((LiteralCommandNode<S>) child).matches(childReader)) {
                continue;
            }
            try {
                child.parse(childReader, childArguments);
            } catch (CommandSyntaxException e) {
                if (parseError == null) {
                    parseError = e;
                }
                continue;
            }
            if (childReader.canRead() && childReader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                if (parseError == null) {
                    parseError = error("Expected whitespace to end one argument, but found trailing data", childReader);
                }
                continue;
            }
            try {
                Found<S> found = walk(child, childReader, source, childArguments);
                reader.setCursor(childReader.getCursor());
                return found;
            } catch (CommandSyntaxException e) {
                if (deeperError == null) {
                    deeperError = e;
                }
            }
        }
        if (deeperError != null) {
            throw deeperError;
        }
        if (parseError != null) {
            throw parseError;
        }
        throw error("Unknown or incomplete command", reader);
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        int cursor = Math.min(reader.getCursor(), reader.getTotalLength());
        String before = reader.getString().substring(0, cursor);
        if (before.length() > 10) {
            before = "..." + before.substring(before.length() - 10);
        }
        return new CommandSyntaxException(message + " at position " + cursor + ": " + before + "<--[HERE]");
    }

    /** Suggestions for the last (possibly empty) word of input, i.e. everything after the last space. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Takes the raw input and completes its last word; Brigadier's version takes ParseResults
        // and an optional cursor instead.
        int start = input.lastIndexOf(ARGUMENT_SEPARATOR_CHAR) + 1;
        List<Found<S>> parents = new ArrayList<>();
        collectParents(root, new StringReader(input), start, source, new LinkedHashMap<>(), parents);

        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (Found<S> parent : parents) {
            CommandContext<S> context =
                    new CommandContext<>(source, input, parent.arguments, parent.node.getCommand(), parent.node);
            for (CommandNode<S> child : parent.node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                try {
                    futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException ignored) {
                    // a provider that fails just contributes nothing
                }
            }
        }
        if (futures.isEmpty()) {
            return Suggestions.empty();
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> f : futures) {
                all.add(f.join());
            }
            return Suggestions.merge(input, all);
        });
    }

    // Collects the nodes whose children could fill the word starting at 'start'.
    private void collectParents(CommandNode<S> node, StringReader reader, int start, S source,
                                Map<String, Object> arguments, List<Found<S>> out) {
        if (node != root) {
            if (!reader.canRead() || reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                return;
            }
            reader.skip();
        }
        if (reader.getCursor() == start) {
            out.add(new Found<>(node, arguments));
            return;
        }
        if (reader.getCursor() > start) {
            return;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(childReader, childArguments);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (childReader.getCursor() < start) {
                collectParents(child, childReader, start, source, childArguments, out);
            }
        }
    }
}
