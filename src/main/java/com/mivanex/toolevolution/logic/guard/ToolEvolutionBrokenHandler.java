/*
 * Guards tools whose tag has a true toolevolution_activated boolean. When a destroy-item event
 * fires for one, a copy with a count of 1 is put back in the event's hand, or passed to
 * m_150109_().m_36054_ when the event has no hand. If the solidity upgrade is 5 or more, the copy
 * is only restored. Otherwise it is also flagged toolevolution_broken, and the five interaction
 * handlers below cancel their events while the relevant stack carries that flag. All messages go
 * through warn, which rate-limits them per player.
 */
package com.mivanex.toolevolution.logic.guard;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "toolevolution",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class ToolEvolutionBrokenHandler {

    /**
     * Set only on the replacement copy, and read only when toolevolution_activated is also true
     * (see isBrokenActivated).
     */
    private static final String TAG_EVO_BROKEN = "toolevolution_broken";
    /**
     * An integer upgrade level; values of 5 and above switch onDestroyItem to the restore-only
     * branch, which never sets the broken flag.
     */
    private static final String TAG_EVO_UPG_SOLIDITY = "toolevolution_upg_solidity";

    /**
     * Kept in the player's persistent data, not on the item, so one rate limit covers every
     * message and every tool of that player.
     */
    private static final String TAG_WARN_TICK = "toolevolution_warn_tick";

    /**
     * A stack is never activated when m_41619_ reports true or when it has no tag at all.
     */
    private static boolean isActivated(ItemStack stack) {
        if (stack.m_41619_()) return false;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return false;
        return tag.m_128471_("toolevolution_activated");
    }

    /**
     * A broken flag alone is ignored: both booleans must be true before any lock below cancels an
     * event.
     */
    private static boolean isBrokenActivated(ItemStack stack) {
        if (!isActivated(stack)) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(TAG_EVO_BROKEN);
    }

    private static void warn(Player player, String msg) {
        Level level = player.m_9236_();
        // When f_46443_ is true the method returns before reading or writing the stamp, so such
        // calls neither count toward the limit nor send anything.
        if (level.f_46443_) return;

        long now = level.m_46467_();
        CompoundTag pd = player.getPersistentData();
        long last = pd.m_128454_(TAG_WARN_TICK);
        // Example: a warning sent at tick 100 blocks a new one at tick 115 (15 < 20); at tick 120
        // it passes and the stamp becomes 120.
        if (now - last < 20) return; // 1 seconde pour éviter le spam
        pd.m_128356_(TAG_WARN_TICK, now);

        player.m_5661_(Component.m_237113_(msg), true);
    }

    /**
     * Si l'outil va vraiment être détruit :
     * - si Solidité V : annule la destruction (remet 1 point de durabilité) + warn
     * - sinon : on clone l'ItemStack (avec NBT activés), on le restaure à 1 durabilité,
     * et on set toolevolution_broken=true sur le clone.
     */
    @SubscribeEvent
    public static void onDestroyItem(PlayerDestroyItemEvent event) {
        Player player = event.getEntity();
        ItemStack original = event.getOriginal();
        if (original.m_41619_()) return;

        // On ne gère que les outils Evolution (activated)
        if (!isActivated(original)) return;

        CompoundTag tag = original.m_41783_();
        if (tag == null) return;

        // Solidité V : NE MARQUE PAS cassé
        int solidityUpg = tag.m_128451_(TAG_EVO_UPG_SOLIDITY);
        // This check runs before the broken check, so a stack that is already broken but has
        // solidity 5 or more still gets a plain restored copy.
        if (solidityUpg >= 5) {
            ItemStack restored = original.m_41777_();
            // The count is forced to 1 so exactly one tool comes back, whatever count the copy
            // carried.
            restored.m_41764_(1);

            // force 1 point de durabilité (si elle descend à 0)
            if (restored.m_41763_()) {
                int max = restored.m_41776_();
                if (max > 0) {
                    // Example: with m_41776_ at 250 the value passed is 249, which per the comment
                    // leaves 1 point of durability.
                    restored.m_41721_(Math.max(0, max - 1)); // => il reste 1
                }
            }

            InteractionHand hand = event.getHand();
            // With no hand on the event, the copy goes to m_150109_().m_36054_ instead of a hand
            // slot.
            if(hand != null){
                player.m_21008_(hand, restored);
            } else {
                player.m_150109_().m_36054_(restored);
            }
            warn(player, "Solidité V — outil indestructible.");
            return;
        }

        // déjà en mode broken => gérée par les interactions
        if (isBrokenActivated(original)) return;

        // Cas "cassé" (sans réparation) :
        // on clone et on le marque broken
        ItemStack broken = original.m_41777_();
        broken.m_41764_(1);

        CompoundTag newTag = broken.m_41784_();
        // This flag is what makes every interaction handler below cancel events for the stack.
        newTag.m_128379_(TAG_EVO_BROKEN, true);

        // Force 1 point de durabilité au lieu de détruire
        if (broken.m_41763_()) {
            int max = broken.m_41776_();
            if (max > 0) {
                broken.m_41721_(Math.max(0, max - 1)); // => reste 1
            }
        }

        InteractionHand hand = event.getHand();
        if(hand != null){
            player.m_21008_(hand, broken);
        } else {
            player.m_150109_().m_36054_(broken);
        }

        warn(player, "Outil cassé — réparation requise.");
    }

    // ----------------------------
    // VERROU : empêcher utilisation
    // ----------------------------

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21120_(event.getHand());
        if (!isBrokenActivated(stack)) return;

        // Cancelling stops the left-click, but the warning still passes through warn's 20-tick
        // limit, so holding the click does not flood messages.
        event.setCanceled(true);
        warn(player, "Outil cassé — réparation requise.");
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Break events can arrive without a player; those are left alone.
        if (player == null) return;

        // This event carries no hand, so only the stack from m_21205_ is checked, whichever hand
        // did the breaking.
        ItemStack tool = player.m_21205_();
        if (!isBrokenActivated(tool)) return;

        event.setCanceled(true);
        warn(player, "Outil cassé — réparation requise.");
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        // As with block breaking, only the m_21205_ stack decides, not the other hand.
        ItemStack tool = player.m_21205_();
        if (!isBrokenActivated(tool)) return;

        event.setCanceled(true);
        warn(player, "Outil cassé — réparation requise.");
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        // Uses the event's own stack rather than reading it from a hand.
        ItemStack stack = event.getItemStack();
        if (!isBrokenActivated(stack)) return;

        event.setCanceled(true);
        warn(player, "Outil cassé — réparation requise.");
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Reads the stack from the event's hand, so a broken tool in the other hand does not block
        // this click.
        ItemStack stack = player.m_21120_(event.getHand());
        if (!isBrokenActivated(stack)) return;

        event.setCanceled(true);
        warn(player, "Outil cassé — réparation requise.");
    }
}
