package com.mivanex.toolevolution.network;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Pont client : appelé depuis le packet serveur -> client, dynamique pour éviter toute dépendance vers des classes client. */
public final class HudClientBridge {

    private HudClientBridge() {}

    public static void push(String key, int typeOrdinal, String text) {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        try {
            Class<?> hudClass = Class.forName("com.mivanex.toolevolution.client.hud.ToolEvolutionHudComposite");
            Class<?> typeClass = Class.forName("com.mivanex.toolevolution.client.hud.HudMessageType");
            Object[] values = typeClass.getEnumConstants();
            if (values == null || typeOrdinal < 0 || typeOrdinal >= values.length) return;
            Object type = values[typeOrdinal];
            hudClass.getMethod("push", String.class, typeClass, String.class).invoke(null, key, type, text);
        } catch (Throwable ignored) {
            // Fail-safe : si l'environnement ne supporte pas l'UI, on ignore.
        }
    }
}
