package com.vivo.appstore.exposure;

import app.pagevisit.PageVisit;

/**
 * A page shown inside a tab of a tab page (such as the app and game category tabs). It is a
 * visited page of its own, so its exposure is reported when its tab is shown.
 */
public interface PageFragment extends PageVisit {
}
