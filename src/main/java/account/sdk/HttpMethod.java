package account.sdk;

/** Request method of an account server call. */
public enum HttpMethod {
    GET,
    POST
}
