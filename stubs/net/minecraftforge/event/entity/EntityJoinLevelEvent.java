// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when an entity is added to a level; cancelling it keeps the entity out. */
@Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() { return level; }

    /** Whether the entity comes from a saved chunk being loaded: never here, the stand-in loads no saved chunks. */
    public boolean loadedFromDisk() { return false; }
}
