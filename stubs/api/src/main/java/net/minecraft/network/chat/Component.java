// Stand-in for Minecraft's chat component: text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent empty() { return new MutableComponent(""); }
    String getContents();
    Style getStyle();
    List<Component> getSiblings();
    /** The plain text of this component and all its siblings, styles dropped. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }
}
