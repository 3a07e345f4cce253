/*
 * Adds nothing to GridMesh; it passes its origin and grid size straight through.
 */
package graphics.mesh;

public class DefaultGridMesh extends GridMesh {

    public DefaultGridMesh(int originX, int originY, int columns, int rows) {
        super(originX, originY, columns, rows);
    }
}
