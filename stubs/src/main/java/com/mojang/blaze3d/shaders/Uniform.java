// Stand-in for the host's shader uniform (not served here): plain, only the members this mod calls. No GL: it keeps the last values set.
package com.mojang.blaze3d.shaders;

public class Uniform {
    public float[] values = new float[0];

    public void set(float... values) {
        this.values = values.clone();
    }
}
