// Stand-in for the host's atlas sprite (not served here): plain, only the members this mod calls. One frame: its pixels are the contents' image (ABGR).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() {
        return contents;
    }

    public int getPixelRGBA(int frame, int x, int y) {
        return contents.image.getPixelRGBA(x, y);
    }
}
