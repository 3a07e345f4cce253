/*
 * Writes the response for a parsed request to a stream; release frees the writer's resources.
 */
package app.proxycache;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ResponseWriter {
    public abstract void writeTo(HttpRequest request, OutputStream output)
            throws IOException;

    public abstract void release();
}
