// Stand-in for the host's language manager (not served here): plain, only the members this mod calls.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() { return selected; }

    public void setSelected(String selected) { this.selected = selected; }
}
