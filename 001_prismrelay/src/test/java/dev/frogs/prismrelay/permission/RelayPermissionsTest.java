/*
 * Checks that RelayPermissions.has grants every listed player node to anyone and each admin node
 * only at or above the configured adminPermission level. It checks this both before and after
 * PermissionAPI is initialised, and for command sources that have no player. The tests share the
 * static SERVER and the static config. They rely on @Order: test 1 must run while no nodes are
 * registered, and tests 2 and 3 run after initialisation.
 */
package dev.frogs.prismrelay.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.frogs.prismrelay.PrismRelay;
import dev.frogs.prismrelay.config.RelayConfigManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The first test runs before the permission nodes are gathered, so PermissionAPI throws and
 * RelayPermissions takes its fallback; the second gathers the nodes as the server does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RelayPermissionsTest {
    /**
     * One server backs every player and command source in these tests; the lambda passed in
     * ignores its input.
     */
    private static final MinecraftServer SERVER = new MinecraftServer(line -> { });
    /**
     * Nine player nodes plus the four admin nodes below make the 13 registered nodes expected once
     * PermissionAPI is initialised.
     */
    private static final List<PermissionNode<Boolean>> PLAYER_NODES = List.of(RelayPermissions.PLAY, RelayPermissions.OPEN,
            RelayPermissions.HELP, RelayPermissions.START, RelayPermissions.STATUS, RelayPermissions.ABANDON,
            RelayPermissions.TOP, RelayPermissions.CHEST, RelayPermissions.CLIENT);
    private static final List<PermissionNode<Boolean>> ADMIN_NODES = List.of(RelayPermissions.RELOAD, RelayPermissions.RESET,
            RelayPermissions.FORCE_COMPLETE, RelayPermissions.SET_TYPE);

    /**
     * Each call makes a new player with a random UUID, named P followed by the level it is given.
     */
    private static ServerPlayer player(int level) {
        return new ServerPlayer(SERVER, new GameProfile(UUID.randomUUID(), "P" + level), level);
    }

    @BeforeEach
    void defaultAdminLevel() {
        // assertRules and the console test change this shared value, so it is reset to 2 before
        // every test.
        RelayConfigManager.config().adminPermission = 2;
    }

    /** Player nodes for everyone, admin nodes from the configured level, mask 1|2|4|8 = 15. */
    private static void assertRules() {
        ServerPlayer member = player(0);
        // Level 2 matches the default adminPermission set before each test, so this player should
        // hold every admin node.
        ServerPlayer operator = player(2);
        for (PermissionNode<Boolean> node : PLAYER_NODES) assertTrue(RelayPermissions.has(member, node), node.getNodeName());
        for (PermissionNode<Boolean> node : ADMIN_NODES) {
            assertFalse(RelayPermissions.has(member, node), node.getNodeName());
            assertTrue(RelayPermissions.has(operator, node), node.getNodeName());
        }
        assertEquals(15, RelayPermissions.actionMask(member));
        // From here the operator at level 2 falls below the admin level, while a level-3 player
        // holds RELOAD and player nodes stay granted.
        RelayConfigManager.config().adminPermission = 3;
        assertFalse(RelayPermissions.has(operator, RelayPermissions.RELOAD));
        assertTrue(RelayPermissions.has(player(3), RelayPermissions.RELOAD));
        assertTrue(RelayPermissions.has(operator, RelayPermissions.PLAY));
    }

    @Test
    @Order(1)
    void fallbackRuleAppliesWhenPermissionApiThrows() {
        // An empty registry shows the nodes are not yet gathered when the fallback rules are
        // checked.
        assertEquals(0, PermissionAPI.getRegisteredNodes().size());
        assertRules();
    }

    @Test
    @Order(2)
    void gatheredNodesAnswerThroughPermissionApi() {
        // The mod's event handlers are registered before initialisation so the node-gathering
        // event can reach them.
        NeoForge.EVENT_BUS.register(PrismRelay.Events.class);
        PermissionAPI.initializePermissionAPI();
        assertEquals(13, PermissionAPI.getRegisteredNodes().size());
        assertTrue(PermissionAPI.getRegisteredNodes().contains(RelayPermissions.SET_TYPE.getNodeName()));
        assertRules();
    }

    @Test
    @Order(3)
    void commandSourcesWithoutAPlayerUseTheirVanillaLevel() {
        CommandSourceStack console = SERVER.createCommandSourceStack();
        // The server's own source is expected to hold RELOAD at the default admin level of 2.
        assertTrue(RelayPermissions.has(console, RelayPermissions.RELOAD));
        // A source with no entity and 0 as its level: player nodes pass, and admin nodes fail
        // until adminPermission is lowered to 0.
        CommandSourceStack block = new CommandSourceStack(SERVER, null, 0, "Block", false);
        assertTrue(RelayPermissions.has(block, RelayPermissions.PLAY));
        assertFalse(RelayPermissions.has(block, RelayPermissions.RESET));
        RelayConfigManager.config().adminPermission = 0;
        assertTrue(RelayPermissions.has(block, RelayPermissions.RESET));
    }
}
