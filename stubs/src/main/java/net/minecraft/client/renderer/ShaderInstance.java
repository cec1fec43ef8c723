// Stand-in for the host's core shader (not served here): plain, only the members this mod calls. No GL: uniforms keep their last value.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    public final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** Loads the shader program file assets/<namespace>/shaders/core/<path>.json; a missing file fails like the host's. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(location.getNamespace(), "shaders/core/" + location.getPath() + ".json");
        if (provider.getResource(file).isEmpty()) throw new FileNotFoundException(file.toString());
        this.name = location.toString();
    }

    ShaderInstance(String name) {
        this.name = name;
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    public Uniform safeGetUniform(String name) {
        return uniforms.computeIfAbsent(name, key -> new Uniform());
    }
}
