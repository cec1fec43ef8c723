/*
 * Carries one action of the satchel's storage window from client to server and applies it to the
 * satchel's list of entries. The codec writes the fixed fields, a length-prefixed slot array and
 * two optional UUIDs. handle queues apply on the main thread. apply first checks that the packet
 * matches the open menu and that the satchel slot may be managed. Window actions only store the
 * window scale. Every other action works on a copy of the entries, the carried stack and the
 * inventory, and the copy is written back only when it differs. The helper take removes a count
 * from an entry, and position turns the window point into a spot in the sphere; both are shared by
 * the branches.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * An action of the storage window on the satchel in menu slot {@code slot} of the open menu. Window
 * actions carry the window scale in x and y; the others carry a point of the window mapped to the
 * square [-1, 1]², the entry under the cursor ({@code id}), the entry held in the window
 * ({@code held}) and the slots the action involves.
 */
public record C2SManageAstralSatchel(int containerId, int slot, Action action, int[] slots, UUID id, UUID held, float x, float y) implements CustomPacketPayload {
    public static final Type<C2SManageAstralSatchel> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "manage_astral_satchel"));
    /**
     * Wire order is containerId, slot, the action ordinal as a byte, the slot count and each slot,
     * id, held, x and y. The decoder below must read the fields in exactly this order.
     */
    public static final StreamCodec<ByteBuf, C2SManageAstralSatchel> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
        buf.writeInt(packet.containerId);
        buf.writeInt(packet.slot);
        // The action is sent by ordinal and decoded by indexing Action.values(), so both sides
        // must declare the enum constants in the same order.
        buf.writeByte(packet.action.ordinal());
        buf.writeInt(packet.slots.length);

        for (int slot : packet.slots)
            buf.writeInt(slot);

        writeId(buf, packet.id);
        writeId(buf, packet.held);
        buf.writeFloat(packet.x);
        buf.writeFloat(packet.y);
    }, buf -> {
        int containerId = buf.readInt();
        int slot = buf.readInt();
        // readByte is signed, which is harmless here because the thirteen actions use ordinals 0
        // to 12.
        var action = Action.values()[buf.readByte()];
        int[] slots = new int[buf.readInt()];

        for (int i = 0; i < slots.length; i++)
            slots[i] = buf.readInt();

        // Java evaluates arguments left to right, so the reads happen as id, held, x and y,
        // matching the write order.
        return new C2SManageAstralSatchel(containerId, slot, action, slots, readId(buf), readId(buf), buf.readFloat(), buf.readFloat());
    });

    public enum Action {
        OPEN, CLOSE, RESIZE, PICKUP, PICKUP_ONE, PLACE, PLACE_ONE, QUICK_MOVE, COLLECT, CLONE, THROW_ONE, THROW_STACK, SWAP
    }

    /**
     * Writes a boolean presence flag, then the UUID only when there is one; readId reads the flag
     * to decide whether a UUID follows, giving null when it does not.
     */
    private static void writeId(ByteBuf buf, UUID id) {
        buf.writeBoolean(id != null);

        if (id != null)
            UUIDUtil.STREAM_CODEC.encode(buf, id);
    }

    private static UUID readId(ByteBuf buf) {
        return buf.readBoolean() ? UUIDUtil.STREAM_CODEC.decode(buf) : null;
    }

    @Override
    public Type<C2SManageAstralSatchel> type() {
        return TYPE;
    }

    public static void handle(C2SManageAstralSatchel packet, IPayloadContext context) {
        // context.player() is the sender, and enqueueWork runs apply on the main thread, where the
        // menu and inventory may be changed.
        context.enqueueWork(() -> packet.apply(context.player()));
    }

    /**
     * Does the action on the player's open menu, its carried stack, the inventory and the
     * satchel's entries. An action that cannot be done changes nothing.
     */
    public void apply(Player player) {
        var menu = player.containerMenu;

        // A packet for a menu that has since closed or been replaced carries a different container
        // id and is dropped.
        if (menu.containerId != containerId)
            return;

        var satchelSlot = menu.getSlot(slot);

        if (!AstralSatchelItem.canManage(player, satchelSlot))
            return;

        var satchel = satchelSlot.getItem();

        // Window actions reuse x and y as the window scale and never touch the entries, so they
        // return before any entry work.
        if (action == Action.OPEN || action == Action.CLOSE || action == Action.RESIZE) {
            satchel.set(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE, new AstralSatchelItem.WindowScale(x, y));
            return;
        }

        var inventory = player.getInventory();
        var carried = menu.getCarried();
        // A mutable copy that all branches edit. At the end it is compared with the stored list to
        // decide whether to write.
        var entries = new ArrayList<>(AstralSatchelItem.getEntries(satchel));
        // full only blocks branches that would add a new entry. Merging into an entry, moving an
        // entry or taking from one still works at capacity.
        boolean full = entries.size() >= AstralSatchelItem.getMaxWindowArea(player, satchel);
        boolean unlimited = AstralSatchelItem.hasInfiniteStacks(player, satchel);
        double radius = ((AstralSatchelItem) satchel.getItem()).getRadius(player, satchel);
        // index is -1 and entry null when no id was sent or the id no longer names an entry.
        int index = id == null ? -1 : AstralSatchelItem.indexOf(entries, id);
        var entry = index < 0 ? null : entries.get(index);
        int heldIndex = held == null ? -1 : AstralSatchelItem.indexOf(entries, held);
        // The _ONE variants move a single item instead of up to a stack.
        boolean one = action == Action.PICKUP_ONE || action == Action.PLACE_ONE || action == Action.THROW_ONE;

        switch (action) {
            case PICKUP, PICKUP_ONE -> {
                // PICKUP needs an empty hand. PICKUP_ONE may also add to a carried stack of the
                // same item that is below its max stack size; for example, carrying 5 of a
                // 64-stack item gives 6, and the entry loses 1.
                if (entry == null || !carried.isEmpty() && (!one || !ItemStack.isSameItemSameComponents(carried, entry.stack()) || carried.getCount() >= carried.getMaxStackSize()))
                    return;

                // A full pickup takes at most one stack. An entry of 100 items with a max stack
                // size of 64 gives 64 to the hand and leaves 36 in the entry.
                int count = one ? 1 : Math.min(entry.amount(), entry.stack().getMaxStackSize());

                menu.setCarried(entry.stack().copyWithCount(carried.getCount() + count));
                take(entries, index, count);
            }
            case PLACE, PLACE_ONE -> {
                // A non-empty slot list means the cursor was dragged across slots. An empty list
                // means a single click at the window point.
                if (slots.length > 0) {
                    // Spreads the held entry over inventory slots, each getting its share.
                    if (heldIndex < 0)
                        return;

                    var source = entries.get(heldIndex);
                    int placed = 0;

                    for (int target : slots) {
                        var targetSlot = menu.getSlot(target);

                        // Only slots of the player's own inventory receive a share; the satchel's
                        // slot and slots of other containers are skipped.
                        if (targetSlot == satchelSlot || targetSlot.container != inventory)
                            continue;

                        // Each slot's share comes from the held entry's distributionCount, given
                        // the target slot, the number of dragged slots and whether only one per
                        // slot is placed.
                        int count = source.distributionCount(targetSlot, slots.length, one);

                        if (count > 0) {
                            // The slot gets the entry's item with its old count plus the share.
                            targetSlot.set(source.stack().copyWithCount(targetSlot.getItem().getCount() + count));
                            placed += count;
                        }
                    }

                    // The total placed is taken once at the end. If it reaches the entry's amount,
                    // the entry is removed.
                    take(entries, heldIndex, placed);
                } else if (!carried.isEmpty()) {
                    // With a carried stack, the whole stack (or one item) goes into the window,
                    // either onto the clicked entry of the same item or as a new entry.
                    int count = one ? 1 : carried.getCount();

                    if (entry != null && ItemStack.isSameItemSameComponents(entry.stack(), carried)) {
                        // The count is capped by what the entry can still take, computed in long.
                        // For example, a limit of 64, an entry of 60 and 10 carried gives 4, so 6
                        // stay in the hand.
                        count = (int) Math.min(count, (long) AstralSatchelItem.getStackLimit(entry.stack(), unlimited) - entry.amount());

                        if (count <= 0)
                            return;

                        entries.set(index, entry.withAmount(entry.amount() + count));
                    } else if (full)
                        return;
                    else
                        entries.add(Entry.of(carried, count, position(player, radius)));

                    // The carried stack is shrunk in place. When everything was placed its count
                    // reaches zero, leaving the hand empty.
                    carried.shrink(count);
                    menu.setCarried(carried);
                } else if (heldIndex >= 0) {
                    // Moves the held entry (or one of it) onto a matching entry or to the point.
                    var source = entries.get(heldIndex);
                    int count = one ? 1 : source.amount();

                    // entry != source stops a held entry from being merged into itself when it is
                    // dropped on its own position.
                    if (entry != null && entry != source && ItemStack.isSameItemSameComponents(entry.stack(), source.stack())) {
                        count = (int) Math.min(count, (long) AstralSatchelItem.getStackLimit(entry.stack(), unlimited) - entry.amount());

                        if (count <= 0)
                            return;

                        entries.set(index, entry.withAmount(entry.amount() + count));
                        take(entries, heldIndex, count);
                    } else if (count == source.amount())
                        entries.set(heldIndex, source.withPosition(position(player, radius)));
                    else if (full)
                        return;
                    else {
                        // Splitting leaves the remainder in place and adds a new entry with the
                        // moved count, which needs room.
                        entries.set(heldIndex, source.withAmount(source.amount() - count));
                        entries.add(Entry.of(source.stack(), count, position(player, radius)));
                    }
                } else
                    return;
            }
            case QUICK_MOVE -> {
                if (entry != null) {
                    // inventory.add shrinks part by what fitted, so count minus what is left is
                    // the amount moved. For example, with 64 offered and room for 20, part keeps
                    // 44 and 20 are taken from the entry.
                    int count = Math.min(entry.amount(), entry.stack().getMaxStackSize());
                    var part = entry.stack().copyWithCount(count);

                    inventory.add(part);
                    take(entries, index, count - part.getCount());
                } else {
                    // Without a clicked entry, the move goes the other way: the stack in slots[0]
                    // becomes a new entry, which needs room.
                    if (slots.length == 0 || full)
                        return;

                    var source = menu.getSlot(slots[0]);

                    if (source == satchelSlot || source.container != inventory || !source.hasItem())
                        return;

                    var stack = source.getItem();

                    entries.add(Entry.of(stack, stack.getCount(), position(player, radius)));
                    // The whole stack moves into the entry, so the slot is emptied.
                    source.set(ItemStack.EMPTY);
                }
            }
            case COLLECT -> {
                // Fills the carried stack with items of its kind (or of the clicked entry) from the
                // entries, in their order.
                var kind = carried.isEmpty() ? entry == null ? null : entry.stack() : carried;

                if (kind == null)
                    return;

                // The result starts at the carried count, which is zero for an empty hand, and
                // grows from the entries up to the max stack size.
                var result = kind.copyWithCount(carried.getCount());

                for (int i = 0; i < entries.size() && result.getCount() < result.getMaxStackSize(); i++) {
                    var candidate = entries.get(i);

                    if (!ItemStack.isSameItemSameComponents(candidate.stack(), kind))
                        continue;

                    int count = Math.min(candidate.amount(), result.getMaxStackSize() - result.getCount());

                    result.grow(count);

                    // When take removes the entry, the next one shifts down to i, so i is stepped
                    // back to visit it.
                    if (take(entries, i, count))
                        i--;
                }

                menu.setCarried(result);
            }
            case CLONE -> {
                // Cloning is only allowed for a player with infinite materials and an empty hand.
                // It leaves the entries untouched, so it returns before the write-back.
                if (entry == null || !player.hasInfiniteMaterials() || !carried.isEmpty())
                    return;

                menu.setCarried(entry.stack().copyWithCount(entry.stack().getMaxStackSize()));
                return;
            }
            case THROW_ONE, THROW_STACK -> {
                if (entry == null)
                    return;

                // Drops one item, or at most one stack, from the entry.
                int count = one ? 1 : Math.min(entry.amount(), entry.stack().getMaxStackSize());

                player.drop(entry.stack().copyWithCount(count), true);
                take(entries, index, count);
            }
            case SWAP -> {
                // slots[0] is an inventory index: a hotbar slot or 40 for the offhand.
                if (entry == null || slots.length == 0 || satchelSlot.getContainerSlot() == slots[0])
                    return;

                // The satchel cannot swap with its own inventory slot, which the guard above
                // excludes.
                var target = inventory.getItem(slots[0]);
                int count = Math.min(entry.amount(), entry.stack().getMaxStackSize());
                // emptied is true when one stack holds the whole entry, so the entry disappears
                // after the take.
                boolean emptied = count == entry.amount();

                // The displaced inventory item needs a place among the entries. That place exists
                // when the swapped entry empties; otherwise the window must not be full.
                if (!target.isEmpty() && !emptied && full)
                    return;

                inventory.setItem(slots[0], entry.stack().copyWithCount(count));
                take(entries, index, count);

                // The displaced stack becomes an entry at the clicked point. It takes the removed
                // entry's index when that entry emptied, else it is appended.
                if (!target.isEmpty())
                    entries.add(emptied ? Math.min(index, entries.size()) : entries.size(), Entry.of(target, target.getCount(), position(player, radius)));
            }
        }

        // The satchel is written only on a real change, so a refused or no-op action leaves it as
        // it was.
        if (!entries.equals(AstralSatchelItem.getEntries(satchel)))
            AstralSatchelItem.setEntries(satchel, entries);
    }

    /**
     * Takes count items from the entry at index, removing it once empty; true if it was removed.
     */
    private static boolean take(List<Entry> entries, int index, int count) {
        // A count at or above the amount removes the entry. For example, taking 4 from an entry of
        // 10 leaves 6, and taking 10 or more removes it.
        var entry = entries.get(index);

        if (count >= entry.amount()) {
            entries.remove(index);
            return true;
        }

        entries.set(index, entry.withAmount(entry.amount() - count));
        return false;
    }

    /**
     * The point in the sphere shown at (x, y): the inverse of the window's disc-to-square mapping
     * gives the point of the unit disc, scaled by the usable radius, with a random depth that
     * stays inside the sphere.
     */
    private Vec3 position(Player player, double radius) {
        // x and y are clamped into [-1, 1]. The next two lines map the square onto the unit disc;
        // for example, (1, 0) gives (1, 0) and (1, 1) gives about (0.707, 0.707), both on the
        // circle.
        double u = Mth.clamp(x, -1f, 1f);
        double v = Mth.clamp(y, -1f, 1f);
        double discX = u * Math.sqrt(1d - v * v / 2d);
        double discY = v * Math.sqrt(1d - u * u / 2d);
        // The depth lies within ±√(1 − discX² − discY²), so the point stays inside the unit ball.
        // max guards against a slightly negative value from rounding.
        double depth = Math.sqrt(Math.max(0d, 1d - discX * discX - discY * discY)) * (player.getRandom().nextDouble() * 2d - 1d);

        // Scaling by radius − 1 keeps entries one unit inside the satchel's radius.
        return new Vec3(discX, discY, depth).scale(radius - 1d);
    }
}
