// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: its kind (msgId), the entity that struck it (an arrow, a player) and the one behind it. */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) { this("generic", directEntity, causingEntity); }

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }

    public Entity m_7639_() { return causingEntity; }
    public Entity getEntity() { return m_7639_(); }

    public Entity m_7640_() { return directEntity; }
    public Entity getDirectEntity() { return m_7640_(); }
}
