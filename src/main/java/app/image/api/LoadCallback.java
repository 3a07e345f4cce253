package app.image.api;

import androidx.annotation.Nullable;

/**
 * 图片加载结果回调函数接口
 *
 *
 * @param <T> 成功回调的类型
 */
public interface LoadCallback<T> {
    /**
     * 成功回调
     *
     */
    void onSuccess(T t, Object model);

    /**
     * 失败回调
     * @param exception 抛出的异常
     */
    void onFailure(@Nullable Exception exception);
}
