// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world;

/** What using an item came to, with the stack the hand holds after it. */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }
}
