/*
 * Server-side handler for a payload-free client request that advances the Infinity mode of the bow
 * or crossbow the player is holding. It picks the weapon from the main hand, then the offhand, and
 * checks the stack's NBT flags and upgrade level. The mode change itself is left to
 * ToolEvolutionInfinityHandler. The handler then reads the new mode back and sends its name to the
 * player as an info HUD message through HudNotifier.
 */
package com.mivanex.toolevolution.network;

import com.mivanex.toolevolution.logic.upgrade.ToolEvolutionInfinityHandler;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: cycle de mode Infinity sur l'arc/arbalète tenu.
 */
public class CycleInfinityArrowModePacket {

    public CycleInfinityArrowModePacket() {}

    /**
     * The packet carries no data, so both constructors and toBytes are empty; this buffer
     * constructor is registered as the channel's decoder.
     */
    public CycleInfinityArrowModePacket(FriendlyByteBuf buf) {}

    public void toBytes(FriendlyByteBuf buf) {}

    /**
     * Always returns true; the work is queued for the server thread and stops quietly at the first
     * check that fails.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Cycle seulement avec une ranged équipée/activée, et Infinity possédé (niveau sur le tool)
            ItemStack stack = pickInfinityWeapon(player.getMainHandItem(), player.getOffhandItem());
            if (stack.isEmpty()) return;

            CompoundTag tag = stack.getTag();
            if (tag == null) return;
            // The tool must be activated and not broken; a missing boolean key reads as false, so
            // a stack without the activation flag is rejected here.
            if (!tag.getBoolean("toolevolution_activated")) return;
            if (tag.getBoolean("toolevolution_broken")) return;

            // Infinity doit être possédé sur le tool
            int infinityLevel = Math.max(0, tag.getInt("toolevolution_upg_infinity"));
            // Math.max turns a negative stored level into 0, and a missing key also reads 0, so
            // the weapon needs at least level 1.
            if (infinityLevel <= 0) return;

            // Wither Heritage requis
            boolean hasWither = tag.getBoolean("toolevolution_upg_wither_heritage");
            if (!hasWither) return;

            // Cycle mode
            ToolEvolutionInfinityHandler.cycleInfinityMode(stack);

            stack.setTag(stack.getOrCreateTag());

            // Feedback HUD
            int mode = ToolEvolutionInfinityHandler.getInfinityMode(stack);
            // The mode is read back after cycling so the text shows what was actually stored; for
            // example, mode 1 is shown as Poison.
            String text = "§dInfinity §7→ §f" + modeName(mode);
            HudNotifier.send(player, "infinity:mode", HudNotifier.TYPE_INFO, text);
        });
        return true;
    }

    /**
     * The main hand wins: a sword in the main hand and a bow in the offhand returns the offhand
     * bow, and with no bow or crossbow in either hand EMPTY makes handle stop.
     */
    private static ItemStack pickInfinityWeapon(ItemStack main, ItemStack off) {
        if (isRanged(main)) return main;
        if (isRanged(off)) return off;
        return ItemStack.EMPTY;
    }

    private static boolean isRanged(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        return stack.getItem() instanceof BowItem || stack.getItem() instanceof CrossbowItem;
    }

    /**
     * Any value other than 1 or 2, including 0, is labelled Normal.
     */
    private static String modeName(int mode) {
        return switch (mode) {
            case 1 -> "Poison";
            case 2 -> "Lenteur";
            default -> "Normal";
        };
    }
}
