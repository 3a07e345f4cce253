/*
 * A callback that takes a rectangle, given by its four edges, and an int style.
 */
package app.draw;

public interface HighlightListener {

    void setRect(float left,float top,float right,float bottom);

    void setStyle(int style);
}
