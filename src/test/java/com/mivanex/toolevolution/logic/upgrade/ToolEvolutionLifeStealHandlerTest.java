/*
 * Checks life steal, which heals the player for a kill made with an upgraded weapon, either
 * directly or through a projectile that weapon fired. kill sets the victim's max health, drops the
 * player to 1 HP, posts a death event whose damage source carries the given entity and the player,
 * and returns the health gained. The tests cover the heal amount with its minimum and caps, the
 * action-bar message, the level stamped on projectiles, and the cases that give no heal.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class ToolEvolutionLifeStealHandlerTest extends UpgradeRun {

    /** Kills a zombie of that max health by a hit from {@code direct}; returns the health the player won. */
    private float kill(double maxHealth, Entity direct) {
        Zombie victim = new Zombie(host.level);
        // The heal is worked out from this max health, at 5 percent per level in the cases below.
        victim.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        // Starting at 1 HP leaves room below the player's full health for every heal tested, so
        // the difference measured is the whole heal.
        host.player.setHealth(1.0F);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(direct, host.player)));
        return host.player.m_21223_() - 1.0F;
    }

    private void hold(ItemStack stack) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    @Test
    void aLifeStealSwordKillHealsTheKiller() {
        hold(activated(Items.f_42383_, "life_steal", 2));
        // Level 2 on 20 max health heals 10 percent, which is 2.0.
        assertEquals(2.0F, kill(20, host.player));
        // The action bar shows the heal with one decimal place.
        assertEquals("Vol de vie : +2.0 HP", host.player.actionBar.get(0).getString());
    }

    @Test
    void theHealIsFlooredAndCappedHigherForMaxLevelWithHeritage() {
        hold(activated(Items.f_42383_, "life_steal", 1));
        // Level 1 on 10 max health works out to 0.5, which is raised to a minimum of 1.0.
        assertEquals(1.0F, kill(10, host.player));
        hold(activated(Items.f_42383_, "life_steal", 9));
        // On a 400-health victim the heal stops at a cap of 10.0.
        assertEquals(10.0F, kill(400, host.player));
        hold(activated(Items.f_42383_, "life_steal", 5, "wither_heritage", 1));
        // Level 5 with heritage raises that cap to 15.0.
        assertEquals(15.0F, kill(400, host.player));
        hold(activated(Items.f_42383_, "life_steal", 4, "wither_heritage", 1));
        // At level 4 heritage leaves the cap at 10.0, so the higher cap needs level 5.
        assertEquals(10.0F, kill(400, host.player));
    }

    @Test
    void anArrowKeepsTheLevelOfTheBowThatShotIt() {
        hold(activated(Items.f_42411_, "life_steal", 3));
        Arrow arrow = new Arrow(host.level, host.player);
        // The arrow is spawned while the bow is held, and then the hand switches to an item
        // without the upgrade, so the heal must come from the stamp on the arrow.
        host.level.m_7967_(arrow);
        hold(new ItemStack(Items.f_42385_));

        // Level 3 is stamped on the arrow, and 15 percent of 20 is 3.0.
        assertEquals(3, arrow.getPersistentData().m_128451_("toolevolution_arrow_lifesteal"));
        assertEquals(3.0F, kill(20, arrow));

        hold(activated(Items.f_42713_, "life_steal", 4));
        // A thrown trident gets the same stamp, here level 4, and the hand is emptied afterwards.
        ThrownTrident trident = new ThrownTrident(host.level, host.player, host.player.m_21205_());
        host.level.m_7967_(trident);
        hold(ItemStack.EMPTY);
        assertEquals(4, trident.getPersistentData().m_128451_("toolevolution_arrow_lifesteal"));
        assertEquals(2.0F, kill(10, trident)); // 20% of 10 HP
    }

    @Test
    void noHealForCreativeFullHealthOthersArrowsOrWrongItems() {
        ItemStack broken = activated(Items.f_42383_, "life_steal", 2);
        broken.m_41783_().m_128379_("toolevolution_broken", true);
        hold(broken);
        // A broken sword, an upgraded item of the wrong kind and an inactive upgrade each give no
        // heal.
        assertEquals(0.0F, kill(20, host.player));
        hold(activated(Items.f_42385_, "life_steal", 2));
        assertEquals(0.0F, kill(20, host.player));
        hold(notActivated(Items.f_42383_, "life_steal", 2));
        assertEquals(0.0F, kill(20, host.player));

        hold(activated(Items.f_42383_, "life_steal", 2));
        // An arrow fired by a zombie gives nothing, even though the player holds an upgraded
        // sword.
        assertEquals(0.0F, kill(20, new Arrow(host.level, new Zombie(host.level))));
        host.player.creative = true;
        // Creative players get no heal.
        assertEquals(0.0F, kill(20, host.player));
        host.player.creative = false;

        host.player.setHealth(20.0F);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new Zombie(host.level), new DamageSource(host.player, host.player)));
        // The action bar is still empty, so neither the refused kills above nor a kill at full
        // health sent a message.
        assertTrue(host.player.actionBar.isEmpty());
    }
}
