package it.hurts.sskirillss.relics.init;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data component types of the mod. Each type is built at once and put in the registry when the
 * registry event comes.
 */
public class RelicsDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "relics");

    public static final DataComponentType<List<AstralSatchelItem.Entry>> ASTRAL_SATCHEL_ENTRIES = register("astral_satchel_entries",
            ByteBufCodecs.<ByteBuf, AstralSatchelItem.Entry, List<AstralSatchelItem.Entry>>collection(ArrayList::new, AstralSatchelItem.Entry.STREAM_CODEC));
    public static final DataComponentType<AstralSatchelItem.WindowScale> ASTRAL_SATCHEL_WINDOW_SCALE = register("astral_satchel_window_scale", AstralSatchelItem.WindowScale.STREAM_CODEC);
    public static final DataComponentType<Vec3> ASTRAL_SATCHEL_CAMERA = register("astral_satchel_camera", AstralSatchelItem.VEC3_STREAM_CODEC);
    /**
     * Set on the satchel while its owner is inside its space; the server acts on space packets only then.
     */
    public static final DataComponentType<Boolean> ASTRAL_SATCHEL_ACTIVE = register("astral_satchel_active", ByteBufCodecs.BOOL);
    public static final DataComponentType<UUID> ASTRAL_SATCHEL_AIM = register("astral_satchel_aim", UUIDUtil.STREAM_CODEC);

    /**
     * The per-stack state of a relic's abilities, by ability id.
     */
    public static final DataComponentType<Map<String, AbilityData.State>> RELIC_ABILITIES = register("relic_abilities",
            ByteBufCodecs.<ByteBuf, String, AbilityData.State, Map<String, AbilityData.State>>map(HashMap::new, ByteBufCodecs.STRING_UTF8, AbilityData.State.STREAM_CODEC));

    private static <T> DataComponentType<T> register(String name, StreamCodec<ByteBuf, T> codec) {
        DataComponentType<T> type = DataComponentType.<T>builder().networkSynchronized(codec).build();

        DATA_COMPONENTS.register(name, () -> type);

        return type;
    }

    public static void register(IEventBus bus) {
        DATA_COMPONENTS.register(bus);
    }
}
