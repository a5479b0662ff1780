// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when an entity blocks an attack with its shield. */
@Cancelable
public class ShieldBlockEvent extends LivingEvent {
    private final float blocked;

    public ShieldBlockEvent(LivingEntity blocker, float blocked) {
        super(blocker);
        this.blocked = blocked;
    }

    public float getBlockedDamage() { return blocked; }
}
