// Stand-in for Minecraft's entity base.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;

    protected Entity(UUID uuid) { this.uuid = uuid; }

    public UUID getUUID() { return uuid; }
    public abstract Level level();
}
