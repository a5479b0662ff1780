package com.mivanex.toolevolution.logic.upgrade;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Durability Plus:
 *  - Reduz dano real (itemstack) em paralelo a uma pool bonus.
 *  - Quando a pool bonus zera, a durabilidade real volta 1:1.
 *
 * IMPORTANTÍSSIMO (server-owned):
 *   - NUNCA reseta bonus automaticamente.
 *   - A pool bonus só deve ser reduzida quando o item PERDE DURABILIDADE **real**
 *     (currentDamage aumentou). Melhorias de durabilidade (repair/unbreaking/cura/trades
 *     usando setDamageValue, etc.) NÃO devem encostar na pool bonus.
 *
 * Campos (server-owned):
 *  - toolevolution_bonus_dura_max
 *  - toolevolution_bonus_dura
 *  - toolevolution_last_damage
 *  - toolevolution_bonus_init  (marca se a pool já foi inicializada uma vez)
 */
@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionDurabilityPlusHandler {

    private static final String TAG_ACTIVATED = "toolevolution_activated";
    private static final String TAG_UPG_DURABILITY = "toolevolution_upg_durability";

    private static final String TAG_BONUS_DURA_MAX = "toolevolution_bonus_dura_max";
    private static final String TAG_BONUS_DURA_CUR = "toolevolution_bonus_dura";
    private static final String TAG_LAST_DAMAGE = "toolevolution_last_damage";
    private static final String TAG_BONUS_INIT = "toolevolution_bonus_init";

    private static final String TAG_UPG_WITHER_HERITAGE = "toolevolution_upg_wither_heritage";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null) return;
        if (player.m_9236_().f_46443_) return;
        if (player.m_7500_()) return;

        processList(player.m_150109_().f_35974_);
        processList(player.m_150109_().f_35976_);
        processList(player.m_150109_().f_35975_);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) return;
        if (entity instanceof Player) return;

        Level level = entity.m_9236_();
        if (level.f_46443_) return;

        entity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack st = handler.getStackInSlot(i);
                handleStack(st);
            }
        });
    }

    private static void processList(List<ItemStack> list) {
        if (list == null || list.isEmpty()) return;
        for (ItemStack st : list) handleStack(st);
    }

    private static void handleStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return;
        if (!isToolEvolutionCompatible(stack)) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        if (!tag.m_128471_(TAG_ACTIVATED)) return;

        int lvl = tag.m_128451_(TAG_UPG_DURABILITY);

        int currentDamage = stack.m_41773_();

        // baseline
        if (!tag.m_128441_(TAG_LAST_DAMAGE)) {
            tag.m_128405_(TAG_LAST_DAMAGE, currentDamage);
            stack.m_41751_(tag);
            return;
        }

        int lastDamage = tag.m_128451_(TAG_LAST_DAMAGE);

        // Upgrade disabled: keep last_damage in sync and never create a bonus.
        if (lvl <= 0) {
            if (lastDamage != currentDamage) {
                tag.m_128405_(TAG_LAST_DAMAGE, currentDamage);
                stack.m_41751_(tag);
            }
            return;
        }

        boolean touchedNow = ensureBonusInitializedNoFreeRefill(stack, tag, lvl);
        if (touchedNow) {
            // ensureBonusInitializedNoFreeRefill pode ajustar max/cur/last_damage ao inicializar
            // e ao recalibrar quando o nível muda.
            tag = stack.m_41783_(); // pega o CompoundTag "vivo" (evita desync)
            if (tag == null) return;

            // relê last_damage, que pode ter sido realinhado para currentDamage
            lastDamage = tag.m_128451_(TAG_LAST_DAMAGE);
        }

        // ------------------------------------------------------------
        // If the item has been REPAIRED (durability increased), just re-sync
        // last_damage to the current damage and do NOT touch the bonus pool.
        // ------------------------------------------------------------
        if (currentDamage < lastDamage) {
            if (lastDamage != currentDamage) {
                tag.m_128405_(TAG_LAST_DAMAGE, currentDamage);
                stack.m_41751_(tag);
            }
            return;
        }

        int delta = currentDamage - lastDamage;
        if (delta <= 0) return; // só consome quando o item PERDE durabilidade

        int bonusCur = tag.m_128451_(TAG_BONUS_DURA_CUR);
        int bonusMax = tag.m_128451_(TAG_BONUS_DURA_MAX);

        if (bonusMax < 0) bonusMax = 0;
        bonusCur = Mth.m_14045_(bonusCur, 0, bonusMax);

        if (bonusCur <= 0) {
            // sem bônus -> só atualiza last_damage
            if (lastDamage != currentDamage) {
                tag.m_128405_(TAG_LAST_DAMAGE, currentDamage);
                stack.m_41751_(tag);
            }
            return;
        }

        // Reduz "dano real" quanto possível usando bônus
        int refund = Math.min(delta, bonusCur);
        int newDamageValue = currentDamage - refund;
        if (newDamageValue < 0) newDamageValue = 0;

        // evita quebrar item via redução
        int maxSafe = Math.max(0, stack.m_41776_() - 1);
        if (newDamageValue > maxSafe) newDamageValue = maxSafe;

        stack.m_41721_(newDamageValue);

        tag.m_128405_(TAG_BONUS_DURA_CUR, bonusCur - refund);
        tag.m_128405_(TAG_LAST_DAMAGE, newDamageValue);

        stack.m_41751_(tag);
    }

    private static boolean isToolEvolutionCompatible(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (!stack.m_41763_()) return false;

        Item it = stack.m_41720_();
        if (it instanceof TieredItem) return true;           // ferramentas e afins
        if (it instanceof SwordItem) return true;            // guarda-chuva (já coberto por TieredItem na maioria)
        if (it instanceof ArmorItem) return true;
        if (it instanceof ShieldItem) return true;
        if (it instanceof BowItem) return true;
        if (it instanceof CrossbowItem) return true;
        if (it instanceof TridentItem) return true;

        return false;
    }

    /**
     * Inicializa/recalibra a pool bonus sem "refill grátis" ao subir o upgrade.
     *
     * Regras:
     * - Se a pool nunca foi inicializada neste item => começa CHEIA.
     * - Se a pool já foi inicializada mas faltam campos => MAX recalculado e CUR zerado.
     * - Se a pool já existe e o nível mudar => apenas recalibra MAX (e ajusta CUR pela mesma proporção).
     *   Isso permite REDUZIR o MAX sem aumentar a durabilidade disponível.
     *
     * Retorna true se fez alguma mudança.
     */
    private static boolean ensureBonusInitializedNoFreeRefill(ItemStack stack, CompoundTag tag, int lvl) {
        int baseMax = stack.m_41776_();
        int expectedMax = computeBonusMax(baseMax, lvl, tag);

        boolean hasMax = tag.m_128441_(TAG_BONUS_DURA_MAX);
        boolean hasCur = tag.m_128441_(TAG_BONUS_DURA_CUR);

        int curMax = tag.m_128451_(TAG_BONUS_DURA_MAX);
        int curCur = tag.m_128451_(TAG_BONUS_DURA_CUR);
        boolean initialized = tag.m_128471_(TAG_BONUS_INIT);

        // --- First time initialization (new upgrade) ---
        if (!hasMax || !hasCur) {
            // If we already initialized once, do NOT treat missing fields as "new upgrade".
            // Otherwise any tag corruption/partial sync would grant free durability.
            if (initialized) {
                tag.m_128405_(TAG_BONUS_DURA_MAX, expectedMax);
                // Safest fallback: keep the bonus depleted.
                tag.m_128405_(TAG_BONUS_DURA_CUR, 0);
                // Re-sync last_damage to avoid converting a previous repair into bonus loss.
                tag.m_128405_(TAG_LAST_DAMAGE, stack.m_41773_());
                stack.m_41751_(tag);
                return true;
            }

            tag.m_128405_(TAG_BONUS_DURA_MAX, expectedMax);
            tag.m_128405_(TAG_BONUS_DURA_CUR, expectedMax);
            tag.m_128379_(TAG_BONUS_INIT, true);
            tag.m_128405_(TAG_LAST_DAMAGE, stack.m_41773_());
            stack.m_41751_(tag);
            return true;
        }

        // --- Recalibration when MAX changes ---
        if (curMax != expectedMax) {
            curCur = Mth.m_14045_(curCur, 0, Math.max(0, curMax));

            double ratio = (curMax <= 0) ? 0.0D : (double) curCur / (double) curMax;
            int newCur = (expectedMax <= 0) ? 0 : (int) Math.round(ratio * expectedMax);

            tag.m_128405_(TAG_BONUS_DURA_MAX, expectedMax);
            tag.m_128405_(TAG_BONUS_DURA_CUR, Mth.m_14045_(newCur, 0, expectedMax));

            // recalibra baseline para evitar consumir bônus por causa de mudança de dano real prévia
            tag.m_128405_(TAG_LAST_DAMAGE, stack.m_41773_());
            stack.m_41751_(tag);
            return true;
        }

        // --- Clamp cur into [0..max] (avoid weird states) ---
        int clamped = Mth.m_14045_(curCur, 0, curMax);
        if (clamped != curCur) {
            tag.m_128405_(TAG_BONUS_DURA_CUR, clamped);
            stack.m_41751_(tag);
            return true;
        }

        return false;
    }

    private static int computeBonusMax(int baseMax, int lvl, CompoundTag tag) {
        lvl = Mth.m_14045_(lvl, 0, 5);
        if (lvl <= 0) return 0;

        // Observação: usa a durabilidade máxima do item como base
        double pct = 0.10D * lvl;
        int baseBonus = (int) Math.round(baseMax * pct);

        boolean heritage = tag != null && tag.m_128471_(TAG_UPG_WITHER_HERITAGE);
        if (!heritage) return baseBonus;

        int mult = (lvl >= 5) ? 3 : 2;
        long boosted = (long) baseBonus * (long) mult;
        if (boosted > Integer.MAX_VALUE) boosted = Integer.MAX_VALUE;
        return (int) boosted;
    }

    public static int getBonusMax(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        return Math.max(0, tag.m_128451_(TAG_BONUS_DURA_MAX));
    }

    public static int getBonusCur(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        int max = Math.max(0, tag.m_128451_(TAG_BONUS_DURA_MAX));
        return Mth.m_14045_(tag.m_128451_(TAG_BONUS_DURA_CUR), 0, max);
    }

    public static int getBonusMissing(ItemStack stack) {
        int max = getBonusMax(stack);
        int cur = getBonusCur(stack);
        return Math.max(0, max - cur);
    }

    /**
     * Repara a POOL BÔNUS (durabilidade extra do Durability Plus), limitada ao máximo da pool.
     */
    public static void repairBonus(ItemStack stack, int amount) {
        if (stack == null || stack.m_41619_()) return;
        if (amount <= 0) return;
        if (!isToolEvolutionCompatible(stack)) return;

        CompoundTag tag = stack.m_41784_();

        int max = Math.max(0, tag.m_128451_(TAG_BONUS_DURA_MAX));
        if (max <= 0) return;

        int cur = Mth.m_14045_(tag.m_128451_(TAG_BONUS_DURA_CUR), 0, max);
        int newCur = Math.min(max, cur + amount);

        if (newCur != cur) {
            tag.m_128405_(TAG_BONUS_DURA_CUR, newCur);
            stack.m_41751_(tag);
        }
    }

}
