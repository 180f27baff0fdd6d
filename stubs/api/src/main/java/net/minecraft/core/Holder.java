// Stand-in for Minecraft's registry holder: a value with an optional registry key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(Optional<ResourceKey<T>> key, T value) {
    public static <T> Holder<T> reference(ResourceKey<T> key, T value) { return new Holder<>(Optional.of(key), value); }
    public Optional<ResourceKey<T>> unwrapKey() { return key; }
}
