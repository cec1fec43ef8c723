// Stand-in for the host's batched buffer source (not served here): plain, only the members this mod calls. No GL: it counts flushed batches.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public int batches;

        public void endBatch() {
            batches++;
        }
    }
}
