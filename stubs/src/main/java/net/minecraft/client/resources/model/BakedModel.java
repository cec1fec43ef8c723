// Stand-in for the host's baked item/block model (not served here): plain, only the members this mod calls. Holds its particle sprite.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BakedModel {
    private final TextureAtlasSprite particle;
    private final boolean blockLight;

    public BakedModel(TextureAtlasSprite particle, boolean blockLight) {
        this.particle = particle;
        this.blockLight = blockLight;
    }

    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return particle;
    }

    public boolean usesBlockLight() {
        return blockLight;
    }
}
