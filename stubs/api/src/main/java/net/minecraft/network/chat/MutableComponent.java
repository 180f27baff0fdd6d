// Stand-in for Minecraft's mutable chat component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent withStyle(Style style) { this.style = style; return this; }
    @Override public String getContents() { return text; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public boolean equals(Object other) {
        return other instanceof MutableComponent that && text.equals(that.text) && style.equals(that.style) && siblings.equals(that.siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, style, siblings); }
    /**
     * Gives the plain text, where Minecraft's toString prints the contents, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
