/*
 * Holds one HTTP result: status 200 with a body, or a status code with the exception behind it.
 */
package account.sdk;

public final class ApiResponse {
    public final int statusCode;
    public String body;
    public Exception exception;

    public ApiResponse(int statusCode, Exception exception) {
        this.statusCode = statusCode;
        this.exception = exception;
    }

    public ApiResponse(String body) {
        statusCode = 200;
        this.body = body;
    }
}
