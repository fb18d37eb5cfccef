package wshz.filter;

/** One effect of the catalogue: its engine id, its shown name and its thumbnail asset. */
public class FilterEffect {
    final int id;
    final String name;
    final String iconName;
    private final int nameResId;

    public FilterEffect(int id, int nameResId, String iconName) {
        this.id = id;
        // One name is set: this constructor leaves name null, the other leaves nameResId 0.
        this.name = null;
        this.iconName = iconName;
        this.nameResId = nameResId;
    }

    public FilterEffect(int id, String name, String iconName) {
        this.id = id;
        this.name = name;
        this.iconName = iconName;
        this.nameResId = 0;
    }

    public int getNameResId() {
        return nameResId;
    }
}
