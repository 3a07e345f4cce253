package app.net.request;

/**
 * Turns a raw response string into T. Error bodies and success bodies share the same result type.
 */
public interface DataParser<T> {

    /**
     * 解析请求失败错误信息
     *
     * @param result string value
     * @return generic
     */
    T parseError(String result);

    /**
     * 解析请求的结果，得到请求的实例对象
     *
     * @param result string value
     * @return generic
     */
    T parseSuccess (String result);
}
