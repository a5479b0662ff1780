// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** What a loot table is rolled with. */
public class LootParams {
    public static class Builder {
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {}

        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) { return m_287286_(param, value); }

        /**
         * A missing parameter gives null in this stub, unlike the game's builder, which throws.
         */
        @SuppressWarnings("unchecked")
        public <T> T getParameter(LootContextParam<T> param) { return (T) params.get(param); }
    }
}
