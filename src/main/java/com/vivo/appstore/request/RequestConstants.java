package com.vivo.appstore.request;

import app.net.request.ApiUrls;

/**
 * The server URLs the request builders of com.vivo.appstore.request ask for, from the URL
 * catalogue ApiUrls.
 */
public final class RequestConstants {
    public static final String INSTALLED_RECOMMEND_URL = ApiUrls.INSTALLED_NECESSARY_URL;
    public static final String MONTHLY_RECOMMEND_URL = ApiUrls.MONTHLY_RECOMMEND_URL;
    public static final String UPDATE_NECESSARY_URL = ApiUrls.UPDATE_NECESSARY_URL;
    /** The launch (splash) page. */
    public static final String LAUNCH_PAGE = ApiUrls.SPLASH_INFO_URL;

    private RequestConstants() {
    }
}
