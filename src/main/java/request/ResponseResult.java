package request;

import com.vivo.appstore.net.ResponseData;

/**
 * One answer of a request sent by com.vivo.appstore.model.NetworkManager: the server's JSON as
 * received and the entity the request's parser made of it (null when there was none).
 */
public class ResponseResult<T> {
    private final ResponseData<T> response;

    public ResponseResult(ResponseData<T> response) {
        this.response = response;
    }

    public String getRawJson() {
        return response == null ? null : response.getJsonData();
    }

    public T getData() {
        return response == null ? null : response.getEntity();
    }

    @Override
    public String toString() {
        return "ResponseResult{" + response + '}';
    }
}
