// Stand-in for Curios' slot context (not served here): the slot identifier and index of a curio.
package top.theillusivec4.curios.api;

public record SlotContext(String identifier, int index) {
}
