// Stand-in for Brigadier's single suggestion.
package com.mojang.brigadier.suggestion;

public record Suggestion(String getText) {
    public String getText() { return getText; }
}
