/*
 * Delivers a finished package-status JSON array to the page by invoking the originating query's
 * callback through its handler's callJs.
 */
package app.webjs;

class CallJsStatusTask implements Runnable {
    final QueryPackageStatusTask queryTask;
    final String result;
    CallJsStatusTask(QueryPackageStatusTask queryTask, String result) {
        this.queryTask = queryTask;
        this.result = result;
    }

    @Override
    public void run() {
        queryTask.jsHandler.callJs(queryTask.callback, null, result);
    }
}
