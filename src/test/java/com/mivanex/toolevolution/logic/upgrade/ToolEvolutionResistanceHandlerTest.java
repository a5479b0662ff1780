/*
 * Checks the resistance upgrade by equipping activated armour and a shield through wear and
 * posting a hurt event of 100 from a zombie through hit. The result is the amount left after the
 * mod's handlers on the event bus have run. The expected numbers tie each level to a 2.5% cut and
 * set a cap of 50%, which maxed heritage pieces lift to 75%. Broken pieces give no cut at all.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;

class ToolEvolutionResistanceHandlerTest extends UpgradeRun {
    /**
     * Indexed in step with IRON, so ARMOUR[i] is the slot that IRON[i] is put into.
     */
    private static final EquipmentSlot[] ARMOUR = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    private static final Item[] IRON = { Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS };

    /** Puts on four activated iron pieces with those resistance levels (and heritage) and an activated shield of level 1. */
    private ItemStack[] wear(int level, boolean heritage) {
        ItemStack[] worn = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            // Heritage is written as an upgrade level of 1 or 0 next to resistance, so one helper
            // builds both sets.
            worn[i] = activated(IRON[i], "resistance", level, "wither_heritage", heritage ? 1 : 0);
            host.player.m_8061_(ARMOUR[i], worn[i]);
        }
        host.player.m_8061_(EquipmentSlot.OFFHAND, activated(Items.f_42740_, "resistance", 1));
        return worn;
    }

    /** The damage the player takes from a zombie's hit of 100. */
    private float hit() {
        Zombie zombie = new Zombie(host.level);
        // The zombie is both the direct and the causing entity, and 100 makes the amount left read
        // as a percentage.
        LivingHurtEvent hurt = new LivingHurtEvent(host.player, new DamageSource("mob", zombie, zombie), 100F);
        MinecraftForge.EVENT_BUS.post(hurt);
        return hurt.getAmount();
    }

    @Test
    void activatedArmourAndShieldCutTheDamageByTwoAndAHalfPercentALevel() {
        wear(3, false);
        assertEquals(67.5F, hit(), 1e-3F); // shield 1 + 3-3-3-3: 32.5%
    }

    @Test
    void theCutStopsAtHalfOrThreeQuartersWithMaxedHeritagePiecesAndBrokenArmourCountsForNothing() {
        wear(5, false);
        // 4 × 5 levels + shield 1 = 21 levels, 52.5%, stopped at the 50% cap.
        assertEquals(50F, hit(), 1e-3F);
        // Fresh stacks replace the earlier ones in every slot.
        ItemStack[] worn = wear(5, true);
        // Four heritage pieces: 52.5% + 4 × 6.25% = 77.5%, stopped at the 75% cap.
        assertEquals(25F, hit(), 1e-3F);
        worn[0].m_41783_().m_128379_("toolevolution_armor_broken", true);
        assertEquals(41.25F, hit(), 1e-3F); // 15 levels + shield: 40%, + 3 x 6.25%
        for (ItemStack piece : worn) piece.m_41783_().m_128379_("toolevolution_armor_broken", true);
        host.player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        // With every piece marked broken and the offhand replaced, the full 100 gets through.
        assertEquals(100F, hit(), 1e-3F);
    }
}
