/*
 * Opens the relay screen for a player, choosing between a client-side screen (sent as a network
 * payload) and a server-side chest menu. The choice depends on config flags, the player's
 * permissions and whether the player is registered as having the client. `open` is the entry point
 * and delegates to `openClient` or `openChest`. Those two re-check the enabled flag and their own
 * permission, so they can also be called directly. Config and messages are read fresh from
 * `RelayConfigManager` on every call.
 */
package dev.frogs.prismrelay.ui;

import dev.frogs.prismrelay.config.RelayConfig;
import dev.frogs.prismrelay.config.RelayConfigManager;
import dev.frogs.prismrelay.permission.RelayPermissions;
import dev.frogs.prismrelay.service.RelayService;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RelayOpener {
    /**
     * The OPEN permission is checked before the enabled flag, so a player without OPEN gets the
     * no-permission message even when the relay is disabled.
     */
    public void open(ServerPlayer player, boolean announceOpening) {
        RelayConfig config = RelayConfigManager.config();
        if (!RelayPermissions.has(player, RelayPermissions.OPEN)) {
            denied(player);
            return;
        }
        if (!config.enabled) {
            player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().disabled, Map.of()));
            return;
        }
        if (announceOpening) {
            player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().opening, Map.of()));
        }

        // The client screen comes first when it is preferred, the player has the client and holds
        // CLIENT. It passes false because any opening message was already sent above.
        if (config.preferClientUi && RelayService.clients().hasClient(player.getUUID()) && RelayPermissions.has(player, RelayPermissions.CLIENT)) {
            openClient(player, false);
            return;
        }
        // The chest is chosen here even for a player who has the client, whenever the client
        // screen is not preferred and not required.
        if (!config.requireClientUi && config.allowChestFallback) {
            if (!RelayPermissions.has(player, RelayPermissions.CHEST)) {
                denied(player);
                return;
            }
            openChest(player, false);
            return;
        }
        // This is reached only when the client UI is required or the chest fallback is off; a
        // client-equipped player without CLIENT is refused rather than sent the client-required
        // message.
        if (RelayService.clients().hasClient(player.getUUID()) && !RelayPermissions.has(player, RelayPermissions.CLIENT)) {
            denied(player);
            return;
        }
        // With no chest to fall back on, a player who has the client and holds CLIENT gets the
        // client screen even when it is not preferred.
        if (RelayService.clients().hasClient(player.getUUID())) {
            openClient(player, false);
            return;
        }
        // Reached when the player has no client and no chest route applies.
        player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().clientRequired, Map.of()));
    }

    /**
     * Returns true only when the payload was actually sent. A disabled relay returns false without
     * any message.
     */
    public boolean openClient(ServerPlayer player, boolean announceOpening) {
        RelayConfig config = RelayConfigManager.config();
        if (!config.enabled) return false;
        if (!RelayPermissions.has(player, RelayPermissions.CLIENT)) {
            denied(player);
            return false;
        }
        if (announceOpening) {
            player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().opening, Map.of()));
        }
        // With `announceOpening` set, the opening message can appear just before this
        // client-required message.
        if (!RelayService.clients().hasClient(player.getUUID())) {
            player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().clientRequired, Map.of()));
            return false;
        }
        // Closes any menu the player has open before the client screen payload is sent.
        player.closeContainer();
        PacketDistributor.sendToPlayer(player, RelayService.payload(player));
        return true;
    }

    public void openChest(ServerPlayer player, boolean announceOpening) {
        RelayConfig config = RelayConfigManager.config();
        if (!config.enabled) return;
        if (!RelayPermissions.has(player, RelayPermissions.CHEST)) {
            denied(player);
            return;
        }
        if (announceOpening) {
            player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().opening, Map.of()));
        }
        // The provider lambda ignores its player argument; the menu is built from the id and
        // inventory alone.
        player.openMenu(new SimpleMenuProvider((id, inventory, openingPlayer) -> new FallbackRelayMenu(id, inventory), FallbackRelayMenu.title()));
    }

    /**
     * Unlike the other openers, this method checks neither the enabled flag nor CHEST. Every
     * player without the client, or without CLIENT, gets the chest leaderboard.
     */
    public void openLeaderboard(ServerPlayer player) {
        if (RelayService.clients().hasClient(player.getUUID()) && RelayPermissions.has(player, RelayPermissions.CLIENT)) {
            player.closeContainer();
            PacketDistributor.sendToPlayer(player, RelayService.leaderboardPayload(player));
            return;
        }
        player.openMenu(new SimpleMenuProvider((id, inventory, clickedPlayer) -> new FallbackLeaderboardMenu(id, inventory), FallbackLeaderboardMenu.title()));
    }

    private static void denied(ServerPlayer player) {
        player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().noPermission, Map.of()));
    }
}
