// Stand-in for NeoForge's payload registrar: one side's codecs and handlers, by payload id.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    public final Map<ResourceLocation, Registration<?>> toClient = new HashMap<>();
    public final Map<ResourceLocation, Registration<?>> toServer = new HashMap<>();
    public String version = "1";
    public boolean optional;

    /**
     * Sets the flag on this registrar and returns it, where NeoForge returns a changed copy;
     * delivery here drops an unregistered id whether or not the flag is set.
     */
    public PayloadRegistrar optional() { optional = true; return this; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        toClient.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        toServer.put(type.id(), new Registration<>(codec, handler));
        return this;
    }
}
