// Stand-in for NeoForge's model data (not served here): plain, only the members this mod calls.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
