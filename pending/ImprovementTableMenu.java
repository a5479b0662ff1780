// Temporary build placeholder, not the mod's class: the network package needs ImprovementTableMenu to compile
// until issue 5 joins the real one (src/main/java); then delete the pending/ folder and its line in pom.xml.
package com.mivanex.toolevolution.content.menu;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class ImprovementTableMenu extends AbstractContainerMenu {
    public void setPendingNameServer(String raw) {
        throw new UnsupportedOperationException("the Improvement Table joins with issue 5");
    }
}
