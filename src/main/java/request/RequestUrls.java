package request;

import app.net.request.ApiUrls;

/**
 * The server URLs that the requests built with request.RequestParams ask for, from the URL
 * catalogue ApiUrls.
 */
public final class RequestUrls {
    /** Fast-install priorities of packages; "scene" in it is replaced by the scene's number. */
    public static final String FAST_INSTALL_PRIORITY_URL = ApiUrls.FAST_INSTALL_PRIORITY_URL;

    private RequestUrls() {
    }
}
