// Stand-in for Pixelmon's element type entry.
package com.pixelmonmod.pixelmon.api.pokemon;

import net.minecraft.network.chat.Component;

public record Element(Component name) {
}
