// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.inventory;

/** PICKUP: a left (0) or right (1) click on a slot; QUICK_MOVE: a shift-click. */
public enum ClickType { PICKUP, QUICK_MOVE }
