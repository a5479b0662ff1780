// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.common.capabilities;

/** A kind of extra behaviour an entity or block may offer (its item handler ...). */
public class Capability<T> {
}
