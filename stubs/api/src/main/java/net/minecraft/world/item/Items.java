// Stand-in for Minecraft's item registry: the items the mods show.
package net.minecraft.world.item;

/**
 * Holds only the items the mods show, each built from a bare id with no registry behind it, while
 * Minecraft's Items registers every vanilla item.
 */
public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item ARROW = new Item("arrow");
    public static final Item BARRIER = new Item("barrier");
    public static final Item BEACON = new Item("beacon");
    public static final Item BLACK_CONCRETE = new Item("black_concrete");
    public static final Item BLACK_STAINED_GLASS_PANE = new Item("black_stained_glass_pane");
    public static final Item BLUE_CONCRETE = new Item("blue_concrete");
    public static final Item BLUE_TERRACOTTA = new Item("blue_terracotta");
    public static final Item BOOK = new Item("book");
    public static final Item BROWN_CONCRETE = new Item("brown_concrete");
    public static final Item CLOCK = new Item("clock");
    public static final Item COBWEB = new Item("cobweb");
    public static final Item COPPER_BLOCK = new Item("copper_block");
    public static final Item EMERALD = new Item("emerald");
    public static final Item GRAY_CONCRETE = new Item("gray_concrete");
    public static final Item GRAY_DYE = new Item("gray_dye");
    public static final Item GRAY_STAINED_GLASS_PANE = new Item("gray_stained_glass_pane");
    public static final Item IRON_BLOCK = new Item("iron_block");
    public static final Item KNOWLEDGE_BOOK = new Item("knowledge_book");
    public static final Item LIGHT_BLUE_CONCRETE = new Item("light_blue_concrete");
    public static final Item LIGHT_GRAY_CONCRETE = new Item("light_gray_concrete");
    public static final Item LIME_CONCRETE = new Item("lime_concrete");
    public static final Item NAME_TAG = new Item("name_tag");
    public static final Item NETHER_STAR = new Item("nether_star");
    public static final Item ORANGE_CONCRETE = new Item("orange_concrete");
    public static final Item PAPER = new Item("paper");
    public static final Item PINK_CONCRETE = new Item("pink_concrete");
    public static final Item PLAYER_HEAD = new Item("player_head");
    public static final Item PRISMARINE_CRYSTALS = new Item("prismarine_crystals");
    public static final Item PURPLE_CONCRETE = new Item("purple_concrete");
    public static final Item REDSTONE = new Item("redstone");
    public static final Item RED_CONCRETE = new Item("red_concrete");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");
    public static final Item WHITE_CONCRETE = new Item("white_concrete");
    public static final Item WRITABLE_BOOK = new Item("writable_book");
    public static final Item YELLOW_CONCRETE = new Item("yellow_concrete");

    private Items() { }
}
