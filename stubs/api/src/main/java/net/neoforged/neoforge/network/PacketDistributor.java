// Stand-in for NeoForge's payload sender. Server and client run in one process: a payload is encoded
// with the sending side's registered codec, decoded with the receiving side's codec for the same id
// and handed to the receiver's handler. Only the local client's player is connected to a client.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static PayloadRegistrar server = new PayloadRegistrar();
    public static PayloadRegistrar client = new PayloadRegistrar();
    /** The player the local client plays as, or null when no client is connected. */
    public static ServerPlayer localPlayer;
    public static Consumer<String> log = line -> { };

    private PacketDistributor() { }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player == null || player != localPlayer) return;
        carry(payload, server.toClient.get(payload.type().id()), client.toClient.get(payload.type().id()), player, "[payload to " + player.name() + "] ");
        for (CustomPacketPayload more : payloads) sendToPlayer(player, more);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (localPlayer == null) return;
        carry(payload, client.toServer.get(payload.type().id()), server.toServer.get(payload.type().id()), localPlayer, "[payload from " + localPlayer.name() + "] ");
        for (CustomPacketPayload more : payloads) sendToServer(more);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void carry(CustomPacketPayload payload, PayloadRegistrar.Registration sender, PayloadRegistrar.Registration receiver, ServerPlayer player, String prefix) {
        if (sender == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered by the sender");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        sender.codec().encode(buffer, payload);
        log.accept(prefix + payload.type().id());
        // A receiver that never registered the id drops it, as an optional channel does.
        if (receiver == null) return;
        Object decoded = receiver.codec().decode(buffer);
        if (buffer.unwrap().isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.unwrap().readableBytes() + " bytes unread");
        receiver.handler().handle(decoded, () -> player);
    }
}
