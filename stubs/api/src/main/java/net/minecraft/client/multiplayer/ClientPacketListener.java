// Stand-in for Minecraft's client connection to a server: only NeoForge's check for a negotiated channel.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public class ClientPacketListener {
    /** A channel is open when the server registered the payload under the client's channel version. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return (PacketDistributor.server.toServer.containsKey(type.id()) || PacketDistributor.server.toClient.containsKey(type.id()))
                && PacketDistributor.server.version.equals(PacketDistributor.client.version);
    }
}
