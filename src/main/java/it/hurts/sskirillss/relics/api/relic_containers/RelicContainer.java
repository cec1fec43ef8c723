package it.hurts.sskirillss.relics.api.relic_containers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * A place on an entity where relic stacks can sit, such as its hands.
 */
public abstract class RelicContainer {
    protected abstract void visitStacks(LivingEntity entity, Consumer<ItemStack> visitor);

    /**
     * Visits the containers in registry order and gives one entry per non-empty stack the filter
     * accepts, in the order found. A stack reached through several containers (the same object)
     * gets one entry listing each of them.
     */
    public static List<LocatedStack> locate(LivingEntity entity, Registry<RelicContainer> registry, Predicate<ItemStack> filter) {
        var result = new ArrayList<LocatedStack>();

        for (var container : registry)
            container.visitStacks(entity, stack -> {
                if (stack.isEmpty() || !filter.test(stack))
                    return;

                for (var located : result)
                    if (located.stack() == stack) {
                        if (!located.containers().contains(container))
                            located.containers().add(container);
                        return;
                    }

                result.add(new LocatedStack(stack, new ArrayList<>(List.of(container))));
            });

        return result;
    }

    public record LocatedStack(ItemStack stack, List<RelicContainer> containers) {
    }
}
