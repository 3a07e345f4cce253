package callback;

import app.callback4.LoadCallback;

/**
 * A load result callback under the name the desktop folder's page callbacks use: onSuccess gets the
 * value, onError a code and the cause (the same calls as LoadCallback, which the folder model's
 * requests take).
 */
public interface DataCallback<T> extends LoadCallback<T> {
}
