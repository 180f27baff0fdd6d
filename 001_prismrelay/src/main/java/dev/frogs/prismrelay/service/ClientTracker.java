/*
 * Keeps a concurrent set of player UUIDs marked as having the client; remember and forget add or
 * remove one id, hasClient tests membership, and clear empties the set.
 */
package dev.frogs.prismrelay.service;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientTracker {
    private final Set<UUID> installed = ConcurrentHashMap.newKeySet();

    public void remember(UUID id) {
        installed.add(id);
    }

    public void forget(UUID id) {
        installed.remove(id);
    }

    public boolean hasClient(UUID id) {
        return installed.contains(id);
    }

    public void clear() {
        installed.clear();
    }
}
