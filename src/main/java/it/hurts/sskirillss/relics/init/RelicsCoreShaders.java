/*
 * Loads the mod's core shader programs on the client when the shader registration event fires and
 * keeps each loaded instance in a static field. Render code reads these fields and must check for
 * null before drawing. The vertex format given for each shader has to match the vertices its users
 * later build.
 */
package it.hurts.sskirillss.relics.init;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * The mod's core shaders, loaded from assets/relics/shaders/core. Each field stays null until its shader is loaded.
 */
@EventBusSubscriber(modid = "relics", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RelicsCoreShaders {
    public static ShaderInstance ASTRAL_NEBULA_SHADER;
    public static ShaderInstance ASTRAL_GLOW_SHADER;
    public static ShaderInstance ASTRAL_VOID_SHADER;
    public static ShaderInstance RELIC_FRACTURE_SHADER;
    public static ShaderInstance CHROMATIC_ABERRATION_SHADER;

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // Nebula takes positions only and glow adds texture and colour; the void and aberration
        // shaders are drawn with POSITION_TEX quads, which matches the format given here.
        register(event, "astral_nebula", DefaultVertexFormat.POSITION, shader -> ASTRAL_NEBULA_SHADER = shader);
        register(event, "astral_glow", DefaultVertexFormat.POSITION_TEX_COLOR, shader -> ASTRAL_GLOW_SHADER = shader);
        register(event, "astral_void", DefaultVertexFormat.POSITION_TEX, shader -> ASTRAL_VOID_SHADER = shader);
        register(event, "relic_fracture", DefaultVertexFormat.POSITION_TEX, shader -> RELIC_FRACTURE_SHADER = shader);
        register(event, "chromatic_aberration", DefaultVertexFormat.POSITION_TEX, shader -> CHROMATIC_ABERRATION_SHADER = shader);
    }

    private static void register(RegisterShadersEvent event, String name, VertexFormat format, Consumer<ShaderInstance> setter) throws IOException {
        // Builds the program from this mod's resources under the given name and hands the setter
        // to the event, which passes it the loaded instance. A failed load throws IOException out
        // of the handler.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("relics", name), format), setter);
    }
}
