// Stand-in for the host's use result (not served here): plain, only the members this mod calls.
package net.minecraft.world;

public record InteractionResultHolder<T>(boolean consumed, T getObject) {
    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(false, object);
    }

    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, object);
    }
}
