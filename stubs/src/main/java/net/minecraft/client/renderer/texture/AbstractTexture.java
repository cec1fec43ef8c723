// Stand-in for the host's texture base (not served here): plain, only the members this mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
