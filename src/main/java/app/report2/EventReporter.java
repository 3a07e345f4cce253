/*
 * Forwards preconnect requests and connection listeners to HttpClientRegistry under the tag given
 * at construction. report only triggers a preconnect with appInfo and url passed through
 * unchanged.
 */
package app.report2;

import listener.ConnectionListener;

import player.okhttp.HttpClientRegistry;

public class EventReporter {

    private String tag;

    public EventReporter(String tag){
        this.tag = tag;
    }

    public void report(String appInfo, String url){
        HttpClientRegistry.preconnect(tag, appInfo, url);
    }

    public void reportEvent(ConnectionListener listener){
        HttpClientRegistry.addConnectionListener(tag, listener);
    }
}
