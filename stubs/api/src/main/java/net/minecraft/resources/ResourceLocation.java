// Stand-in for Minecraft's namespaced id, written namespace:path.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /**
     * No character check, unlike Minecraft, which throws.
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}
