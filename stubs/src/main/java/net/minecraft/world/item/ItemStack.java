// Stand-in for the host's item stack (not served here): plain, only the members this mod calls. A stack is an item,
// a count and a map of data components; an empty stack has no item or a count of zero.
package net.minecraft.world.item;

import io.netty.buffer.ByteBuf;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.StreamCodec;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        // Gives null for an empty stack, where the game's ItemStack gives Items.AIR.
        return isEmpty() ? null : item;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /** The item's own limit, even at a count of zero; 64 for a stack without an item. */
    public int getMaxStackSize() {
        // Reads only the item's default limit, where the game reads the stack's max-stack-size
        // data component.
        return item == null ? 64 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** The item's translated name, item.<namespace>.<path> by its registry id. */
    public net.minecraft.network.chat.Component getHoverName() {
        // Ignores any custom name, which the game shows in place of the item's own name.
        var id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(getItem());
        return net.minecraft.network.chat.Component.translatable(id == null ? "item.unknown" : "item." + id.getNamespace() + "." + id.getPath());
    }

    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> getTooltipImage() {
        // Always empty, where the game asks the stack's item for a tooltip image.
        return java.util.Optional.empty();
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && (first.isEmpty() || first.components.equals(second.components));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    /** Hash of item and components, for sets keyed on both. */
    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : Objects.hash(stack.item, stack.components);
    }

    /**
     * Items travel by their registry id in the item registry; synchronized components follow with their own codecs.
     */
    public static final StreamCodec<ByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(ByteBuf buffer) {
            // Count and ids travel as fixed four-byte ints and the full component map follows,
            // where the game writes var-ints and a component patch; an empty stack passes here,
            // which the game's STREAM_CODEC refuses.
            int count = buffer.readInt();
            if (count <= 0) return EMPTY;
            Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.byId(buffer.readInt());
            ItemStack stack = new ItemStack(item, count);
            int size = buffer.readInt();
            for (int i = 0; i < size; i++) {
                DataComponentType<?> type = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buffer.readInt());
                stack.components.put(type, type.streamCodec().decode(buffer));
            }
            return stack;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void encode(ByteBuf buffer, ItemStack stack) {
            buffer.writeInt(stack.getCount());
            if (stack.isEmpty()) return;
            buffer.writeInt(net.minecraft.core.registries.BuiltInRegistries.ITEM.getId(stack.item));
            var synced = stack.components.entrySet().stream().filter(e -> e.getKey().streamCodec() != null).toList();
            buffer.writeInt(synced.size());
            for (var entry : synced) {
                buffer.writeInt(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getId(entry.getKey()));
                ((StreamCodec) entry.getKey().streamCodec()).encode(buffer, entry.getValue());
            }
        }
    };
}
