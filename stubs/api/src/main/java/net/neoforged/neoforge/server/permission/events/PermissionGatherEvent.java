// Stand-in for NeoForge's permission gathering events.
package net.neoforged.neoforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public abstract class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        /**
         * Duplicates are kept here; NeoForge throws IllegalArgumentException on a duplicate node.
         */
        public void addNodes(PermissionNode<?>... toAdd) { Collections.addAll(nodes, toAdd); }
        public void addNodes(Iterable<PermissionNode<?>> toAdd) { toAdd.forEach(nodes::add); }
        public List<PermissionNode<?>> getNodes() { return List.copyOf(nodes); }
    }
}
