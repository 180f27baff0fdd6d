/*
 * Declares the relay's boolean permission nodes and answers whether a player or a command source
 * holds one. Player nodes default to granted for everyone; admin nodes default to players at the
 * configured admin permission level. When the permission API throws, the same split is rebuilt
 * from PLAYER_DEFAULT and that level. actionMask folds several of these checks into a bit set of
 * ACTION_* flags.
 */
package dev.frogs.prismrelay.permission;

import dev.frogs.prismrelay.config.RelayConfigManager;

import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

public final class RelayPermissions {
    /**
     * Each flag is a distinct bit so actionMask can OR them together; all four set gives 1 | 2 | 4
     * | 8 = 15.
     */
    public static final int ACTION_START = 1;
    public static final int ACTION_ABANDON = 1 << 1;
    public static final int ACTION_TOP = 1 << 2;
    public static final int ACTION_REFRESH = 1 << 3;

    public static final PermissionNode<Boolean> PLAY = playerNode("prismrelay.play", "Allows participation and capture progression");
    public static final PermissionNode<Boolean> OPEN = playerNode("prismrelay.open", "Allows /relay");
    public static final PermissionNode<Boolean> HELP = playerNode("prismrelay.help", "Allows /relay help");
    public static final PermissionNode<Boolean> START = playerNode("prismrelay.start", "Allows starting relay runs");
    public static final PermissionNode<Boolean> STATUS = playerNode("prismrelay.status", "Allows viewing relay status");
    public static final PermissionNode<Boolean> ABANDON = playerNode("prismrelay.abandon", "Allows abandoning relay runs");
    public static final PermissionNode<Boolean> TOP = playerNode("prismrelay.top", "Allows viewing relay rankings");
    public static final PermissionNode<Boolean> CHEST = playerNode("prismrelay.chest", "Allows the server chest interface");
    public static final PermissionNode<Boolean> CLIENT = playerNode("prismrelay.client", "Allows the optional client interface");
    public static final PermissionNode<Boolean> RELOAD = adminNode("prismrelay.reload", "Allows configuration reloads");
    public static final PermissionNode<Boolean> RESET = adminNode("prismrelay.reset", "Allows resetting player relay data");
    public static final PermissionNode<Boolean> FORCE_COMPLETE = adminNode("prismrelay.forcecomplete", "Allows force-completing runs");
    public static final PermissionNode<Boolean> SET_TYPE = adminNode("prismrelay.settype", "Allows changing a player's baton type");

    /**
     * This list holds all thirteen nodes, and it is what nodes() returns, so a newly declared node
     * appears there only once it is added here.
     */
    private static final List<PermissionNode<?>> NODES = List.of(
            PLAY, OPEN, HELP, START, STATUS, ABANDON, TOP, CHEST, CLIENT,
            RELOAD, RESET, FORCE_COMPLETE, SET_TYPE);
    /**
     * These are the nodes every player holds by default; has() consults this set whenever the
     * permission API cannot answer.
     */
    private static final Set<PermissionNode<Boolean>> PLAYER_DEFAULT = Set.of(
            PLAY, OPEN, HELP, START, STATUS, ABANDON, TOP, CHEST, CLIENT);

    private RelayPermissions() {
    }

    public static Iterable<PermissionNode<?>> nodes() {
        return NODES;
    }

    /**
     * A non-player source, such as the console, is checked by vanilla permission level: level 0
     * for a player-default node, and the configured admin level for every other node.
     */
    public static boolean has(CommandSourceStack source, PermissionNode<Boolean> node) {
        if (source.getEntity() instanceof ServerPlayer player) {
            return has(player, node);
        }
        return source.hasPermission(PLAYER_DEFAULT.contains(node) ? 0 : RelayConfigManager.config().adminPermission);
    }

    public static boolean has(ServerPlayer player, PermissionNode<Boolean> node) {
        try {
            // Any RuntimeException from the API falls back to the built-in defaults instead of
            // denying, so players still get player nodes and admins still get admin nodes.
            return PermissionAPI.getPermission(player, node);
        } catch (RuntimeException ignored) {
            return PLAYER_DEFAULT.contains(node) || player.hasPermissions(RelayConfigManager.config().adminPermission);
        }
    }

    /**
     * START and ABANDON also require PLAY, while TOP and REFRESH do not. For example, a player
     * denied PLAY but granted TOP and CLIENT gets 4 | 8 = 12.
     */
    public static int actionMask(ServerPlayer player) {
        int mask = 0;
        boolean play = has(player, PLAY);
        if (play && has(player, START)) {
            mask |= ACTION_START;
        }
        if (play && has(player, ABANDON)) {
            mask |= ACTION_ABANDON;
        }
        if (has(player, TOP)) {
            mask |= ACTION_TOP;
        }
        if (has(player, CLIENT)) {
            mask |= ACTION_REFRESH;
        }
        return mask;
    }

    /**
     * The default resolver grants the node to everyone, so only a permission provider can withhold
     * it.
     */
    private static PermissionNode<Boolean> playerNode(String name, String description) {
        PermissionNode<Boolean> node = new PermissionNode<>(
                "prism_relay",
                name,
                PermissionTypes.BOOLEAN,
                (player, uuid, context) -> true);
        node.setInformation(Component.literal("Prism Relay " + name), Component.literal(description));
        return node;
    }

    /**
     * The resolver reads the admin level from the current config at each check and denies a null
     * player.
     */
    private static PermissionNode<Boolean> adminNode(String name, String description) {
        PermissionNode<Boolean> node = new PermissionNode<>(
                "prism_relay",
                name,
                PermissionTypes.BOOLEAN,
                (player, uuid, context) -> player != null && player.hasPermissions(RelayConfigManager.config().adminPermission));
        node.setInformation(Component.literal("Prism Relay " + name), Component.literal(description));
        return node;
    }
}
