// Stand-in for Minecraft's menu types: only the 9x6 chest.
package net.minecraft.world.inventory;

public record MenuType<T extends AbstractContainerMenu>(int rows) {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x6 = new MenuType<>(6);
}
