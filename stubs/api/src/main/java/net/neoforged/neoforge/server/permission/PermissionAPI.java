// Stand-in for NeoForge's permission API with the default handler: gathered nodes answer from their
// default resolver, which reads the player's permission level; a node that was not gathered throws.
package net.neoforged.neoforge.server.permission;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static final Set<String> NODES = new HashSet<>();

    private PermissionAPI() { }

    /** Gathers the nodes on NeoForge.EVENT_BUS. */
    public static void initializePermissionAPI() {
        PermissionGatherEvent.Nodes event = new PermissionGatherEvent.Nodes();
        NeoForge.EVENT_BUS.post(event);
        NODES.clear();
        event.getNodes().forEach(node -> NODES.add(node.getNodeName()));
    }

    public static Set<String> getRegisteredNodes() { return Set.copyOf(NODES); }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (!NODES.contains(node.getNodeName())) throw new IllegalStateException("Unregistered permission node " + node.getNodeName());
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }
}
