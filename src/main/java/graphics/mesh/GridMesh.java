/*
 * Builds a flat triangle mesh over a grid of columns by rows cells, with vertices one unit apart
 * starting at the origin. Texture coordinates are spread evenly from 0 to 1. Indices draw two
 * triangles per cell. All three arrays are filled once in the constructor and handed out directly
 * by the getters.
 */
package graphics.mesh;

public class GridMesh {

    private float[] vertices;
    private float[] texCoords;
    private short[] indices;
    private int originX;
    private int originY;
    private int columns;
    private int rows;

    public GridMesh(int originX, int originY, int columns, int rows) {
        this.originX = originX;
        this.originY = originY;
        this.columns = columns;
        this.rows = rows;
        buildGrid(originX, originY, columns, rows);
    }

    private void setIndex(int idx, int v) {
        // Indices are stored as short, so a vertex number above 32767 wraps to a negative value.
        indices[idx] = (short) v;
    }

    private void buildGrid(int originX, int originY, int columns, int rows) {
        // Each vertex takes two floats. Example: 2 columns and 1 row give 3 × 2 = 6 vertices, 12
        // floats, and 1 × 2 × 6 = 12 indices.
        int verticesLength = 2 * (columns + 1) * (rows + 1);
        vertices = new float[verticesLength];
        texCoords = new float[verticesLength];
        indices = new short[rows * columns * 3 * 2];

        // Row by row, columns + 1 vertices each, offset by the origin; texture coordinates span 0 to 1.
        int v = 0;
        for (int y = 0; y <= rows; y++) {
            for (int x = 0; x <= columns; x++) {
                vertices[v] = originX + x;
                vertices[v + 1] = originY + y;
                texCoords[v] = (float) x / columns;
                texCoords[v + 1] = (float) y / rows;
                v += 2;
            }
        }

        // Two triangles per grid cell; each row holds columns + 1 vertices.
        int current = 0;
        int idx = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // Example with 2 columns: the cell at row 0, column 0 has current = 0. The vertex
                // below is 0 + 3 = 3 and the diagonal is 4, giving triangles (0, 3, 4) and (0, 4,
                // 1).
                setIndex(idx, current);
                setIndex(idx + 1, current + columns + 1);
                setIndex(idx + 2, current + columns + 2);

                setIndex(idx + 3, current);
                setIndex(idx + 4, current + columns + 2);
                setIndex(idx + 5, current + 1);

                idx += 6;

                current += 1;
            }
            // Skips the last vertex of the row, which starts no cell, so current points at the
            // first vertex of the next row.
            current += 1;
        }
    }

    public short[] getIndices() {
        return indices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public float[] getVertices() {
        return vertices;
    }
}
