// Stand-in for a player's server connection; the stand-in game has no wire and no client inventory, so packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public void send(Packet packet) { }
}
