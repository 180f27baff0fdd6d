// Stand-in for a player's server connection; the stand-in game has no wire, so packets are only counted.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public int sent;

    public void send(Packet packet) { sent++; }
}
