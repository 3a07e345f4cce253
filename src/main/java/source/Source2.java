/*
 * Marks a source type that declares nothing beyond BaseSource.
 */
package source;

import core.BaseSource;

public interface Source2 extends BaseSource {
}
