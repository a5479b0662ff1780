package com.mivanex.toolevolution.logic.guard;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.enchanting.EnchantmentLevelSetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionEnchantGuard {

    private static final String KEY_ACTIVATED = "toolevolution_activated";

    private static boolean isActivated(ItemStack stack) {
        if (stack.m_41619_()) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(KEY_ACTIVATED);
    }

    /**
     * 1) Bloque la table d’enchantement (et aussi toute autre source si ça passe par cet event)
     */
    @SubscribeEvent
    public static void onEnchantLevelSet(EnchantmentLevelSetEvent event) {
        ItemStack stack = event.getItem();
        if (!isActivated(stack)) return;

        /*
         * On met le niveau à 0 (aucun enchant appliqué)
         * On supporte plusieurs noms de méthodes selon ta version Forge/MC mappings.
         */
        boolean applied = false;

        // Variante A: setLevel(int)
        applied = invokeIntSetterIfExists(event, "setLevel", 0) || applied;

        // Variante B: setNewLevel(int), seulement si A n'existe pas
        applied = applied || invokeIntSetterIfExists(event, "setNewLevel", 0);

        // Message (si joueur)
        Player player = (Player) invokeGetterIfExists(event, "getEnchanter");
        if (player == null) player = (Player) invokeGetterIfExists(event, "getPlayer");
        if (player != null && !player.m_9236_().f_46443_ && applied) {
            player.m_5661_(Component.m_237113_("Outil activé : enchantements interdits."), true);
        }
    }

    /**
     * 2) Bloque l’enclume si un des slots contient un item activé
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        if (isActivated(left) || isActivated(right)) {
            event.setCanceled(true);
        }
    }

    // ----------------------------
    // Reflection helpers (compat)
    // ----------------------------

    private static boolean invokeIntSetterIfExists(Object obj, String methodName, int value) {
        try {
            Method m = obj.getClass().getMethod(methodName, int.class);
            m.invoke(obj, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Object invokeGetterIfExists(Object obj, String methodName) {
        try {
            Method m = obj.getClass().getMethod(methodName);
            return m.invoke(obj);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
