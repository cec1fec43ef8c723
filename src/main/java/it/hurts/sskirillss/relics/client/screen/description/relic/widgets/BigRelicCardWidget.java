package it.hurts.sskirillss.relics.client.screen.description.relic.widgets;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.FastColor;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BigRelicCardWidget {
    /**
     * @return the opaque ARGB average of the model's particle sprite, each pixel weighted by its alpha; black for a
     * fully transparent sprite. The sprite is in OpenGL pixel layout (ABGR).
     */
    public static int getItemColor(BakedModel model) {
        TextureAtlasSprite sprite = model.getParticleIcon(ModelData.EMPTY);
        long red = 0, green = 0, blue = 0, weight = 0;

        for (int y = 0; y < sprite.contents().height(); y++) {
            for (int x = 0; x < sprite.contents().width(); x++) {
                int pixel = sprite.getPixelRGBA(0, x, y);
                int alpha = FastColor.ABGR32.alpha(pixel);

                red += (long) FastColor.ABGR32.red(pixel) * alpha;
                green += (long) FastColor.ABGR32.green(pixel) * alpha;
                blue += (long) FastColor.ABGR32.blue(pixel) * alpha;
                weight += alpha;
            }
        }

        if (weight == 0)
            return FastColor.ARGB32.color(255, 0, 0, 0);

        return FastColor.ARGB32.color(255, (int) (red / weight), (int) (green / weight), (int) (blue / weight));
    }
}
