/*
 * Lets an object report its width and height as integers.
 */
package metrics;

public interface Sized {
	int getWidth();

	int getHeight();
}
