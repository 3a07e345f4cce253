package grid;

/** Told the grid indent (in pixels) that a grid container has applied to its view. */
public interface GridIndentListener {
    void onGridIndentChanged(int gridIndent);
}
