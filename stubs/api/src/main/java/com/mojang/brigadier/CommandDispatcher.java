// Stand-in for Brigadier's dispatcher. Words are split on spaces; each word goes to the first child
// the source may use that takes it (literals before arguments), the last node's command runs, and
// its children list the suggestions for a word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Replaces any root child of the same name, whereas Brigadier merges the new node's
        // children into the existing one.
        root.getChildren().removeIf(child -> child.getName().equals(node.getName()));
        root.addChild(node);
        return node;
    }

    public boolean hasRoot(String name) { return root.getChildren().stream().anyMatch(child -> child.getName().equals(name)); }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<String> words = words(input);
        CommandNode<S> node = walk(words, words.size(), source, arguments);
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input + "<--[HERE]");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last word of the input; an input ending in a space suggests a whole next word. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        List<String> words = new ArrayList<>(words(input));
        if (input.endsWith(" ") || words.isEmpty()) words.add("");
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(words, words.size() - 1, source, arguments);
        String typed = words.getLast();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                // Case-sensitive prefix match, whereas Brigadier matches literal suggestions
                // ignoring case.
                if (child.getName().startsWith(typed)) result.add(child.getName());
            } else {
                SuggestionsBuilder builder = new SuggestionsBuilder(typed);
                var future = child.getCustomSuggestions() != null ? child.getCustomSuggestions().getSuggestions(context, builder) : child.getType().listSuggestions(context, builder);
                future.join().getList().stream().map(Suggestion::getText).forEach(result::add);
            }
        }
        return result;
    }

    private static List<String> words(String input) { return Arrays.stream(input.trim().split(" +")).filter(word -> !word.isEmpty()).toList(); }

    private CommandNode<S> walk(List<String> words, int count, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (int index = 0; index < count; index++) {
            String word = words.get(index);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) next = child;
            // Only the first usable argument child is tried, and its parse error ends the walk,
            // whereas Brigadier tries each candidate node and keeps the best parse.
            if (next == null) for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() || !child.canUse(source)) continue;
                arguments.put(child.getName(), child.getType().parse(word));
                next = child;
                break;
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words.subList(0, index + 1)) + "<--[HERE]");
            node = next;
        }
        return node;
    }
}
