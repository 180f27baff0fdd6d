// Stand-in for Minecraft's player: profile, inventory and open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(GameProfile profile) { super(profile.getId()); this.profile = profile; }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public void closeContainer() { containerMenu = null; }
}
