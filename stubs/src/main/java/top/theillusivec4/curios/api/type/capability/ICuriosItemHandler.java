// Stand-in for Curios' per-entity curio inventory (not served here): slot identifier -> stacks, in insertion order.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

public class ICuriosItemHandler {
    private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

    /** Puts a stack in slot {@code index} of the identifier, growing that slot list with empty stacks as needed. */
    public void setStack(String identifier, int index, ItemStack stack) {
        var stacks = slots.computeIfAbsent(identifier, id -> new ArrayList<>());
        while (stacks.size() <= index) stacks.add(ItemStack.EMPTY);
        stacks.set(index, stack);
    }

    public Optional<SlotResult> findCurio(String identifier, int index) {
        var stacks = slots.get(identifier);
        if (stacks == null || index < 0 || index >= stacks.size()) return Optional.empty();
        return Optional.of(new SlotResult(new SlotContext(identifier, index), stacks.get(index)));
    }

    /** Every non-empty curio that passes the filter. */
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        slots.forEach((identifier, stacks) -> {
            for (int i = 0; i < stacks.size(); i++)
                if (!stacks.get(i).isEmpty() && filter.test(stacks.get(i))) found.add(new SlotResult(new SlotContext(identifier, i), stacks.get(i)));
        });
        return found;
    }
}
