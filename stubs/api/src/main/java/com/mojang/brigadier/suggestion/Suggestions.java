// Stand-in for Brigadier's suggestion list.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<Suggestion> getList) {
    public List<Suggestion> getList() { return getList; }
}
