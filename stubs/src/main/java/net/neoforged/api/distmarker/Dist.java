// Stand-in for the loader's side marker (not served here): plain, only the members this mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
