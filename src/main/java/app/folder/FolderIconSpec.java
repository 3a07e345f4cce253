/*
 * Immutable layout values for one folder preview: side length, grid columns, item side, outer
 * padding, gap between items and corner radius. FolderIconRenderer reads them through the getters.
 */
package app.folder;

public final class FolderIconSpec {
    private int size;
    private int columns;
    private int itemSize;
    private int padding;
    private int spacing;
    private int radius;

    /**
     * The argument order differs from the field order: the icon side comes first and the column
     * count last.
     */
    public FolderIconSpec(int iconSize, int itemSize, int padding, int spacing, int radius, int columns) {
        this.size = iconSize;
        this.itemSize = itemSize;
        this.padding = padding;
        this.spacing = spacing;
        this.radius = radius;
        this.columns = columns;
    }

    public final int getSize() {
        return this.size;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final int getItemSize() {
        return this.itemSize;
    }
}
