/*
 * Opens the improvement table from its block and puts an activated tool named Old into slot 5. It
 * then types a new name into the screen's edit box and checks that the name reaches the output in
 * slot 6, both in the block entity and in the client menu. A rename packet for another container
 * id must leave that name as it is.
 */
package com.mivanex.toolevolution.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.content.entity.ImprovementTableBlockEntity;
import com.mivanex.toolevolution.content.menu.ImprovementTableMenu;
import com.mivanex.toolevolution.network.RenameImprovementNamePacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;
import com.mivanex.toolevolution.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ImprovementTableScreenTest {
    private static final BlockPos POS = new BlockPos(0, 0, 2);

    @Test
    void typingANameInTheScreenNamesTheOutputPreviewAndOtherContainersAreIgnored() {
        StandInHost host = StandInHost.boot();
        host.level.m_7731_(POS, ModBlocks.IMPROVEMENT_TABLE.get().m_49966_(), 3);
        // The call on the placed state with a hit at POS opens the ImprovementTableScreen and the
        // player's menu that the casts below need.
        host.level.m_8055_(POS).m_60664_(host.level, host.player, InteractionHand.MAIN_HAND, new BlockHitResult(POS));
        ImprovementTableScreen screen = (ImprovementTableScreen) Minecraft.m_91087_().f_91080_;
        ImprovementTableMenu menu = (ImprovementTableMenu) host.player.f_36096_;

        ItemStack tool = new ItemStack(Items.IRON_PICKAXE);
        tool.m_41784_().m_128379_("toolevolution_activated", true);
        tool.m_41714_(Component.m_237113_("Old"));
        menu.m_142503_(tool);
        // The PICKUP click on slot 5, the tool slot, places the tool set just before.
        menu.m_150399_(5, 0, ClickType.PICKUP, host.player);
        host.tick();

        EditBox box = (EditBox) screen.children().get(0);
        // The first child is the name box; a click just inside its corner must be taken.
        assertTrue(screen.m_6375_(box.m_252754_() + 1, box.m_252907_() + 1, 0));
        // Three backspaces remove Old, one per character, before Excavatrice is typed one char at
        // a time.
        for (int i = 0; i < 3; i++) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        "Excavatrice".chars().forEach(c -> screen.m_5534_((char) c, 0));
        host.tick();

        ImprovementTableBlockEntity table = (ImprovementTableBlockEntity) host.level.m_7702_(POS);
        assertEquals("Excavatrice", table.getItems().getStackInSlot(6).m_41786_().getString());
        assertEquals("Excavatrice", screen.m_6262_().m_38853_(6).m_7993_().m_41786_().getString());

        // The id is one past the open menu's f_38840_, so this rename is ignored and the preview
        // keeps Excavatrice.
        ToolEvolutionNetwork.sendToServer(new RenameImprovementNamePacket(menu.f_38840_ + 1, "Other"));
        host.tick();
        assertEquals("Excavatrice", screen.m_6262_().m_38853_(6).m_7993_().m_41786_().getString());
    }
}
