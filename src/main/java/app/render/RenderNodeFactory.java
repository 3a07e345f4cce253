/*
 * Creates a RenderNode with the given name through one static method.
 */
package app.render;

import android.graphics.RenderNode;

public final class RenderNodeFactory {
    public static RenderNode create(String name) {
        return new RenderNode(name);
    }
}
