/*
 * Parses response JSON into a ResponseDataNew holding one data object or a list of them. Because
 * generic types are erased, parseError builds the full type at runtime, such as
 * ResponseDataNew<List<Data>>, and passes it to JsonUtil.fromJsonType. setResponseClass swaps the
 * outer class, and it has to be called before parseError to take effect.
 */
package app.net.request;

import app.parser.BaseParser;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.utils.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * <i>Response</i>对像的解析器。
 *
 *
 * @param <T> T
 * @see ResponseDataNew
 */
public class ResponseParser<T> extends BaseParser<ResponseDataNew<T>> {

    private Class<?> dataClass;
    private Class<?> responseClass = ResponseDataNew.class;
    private boolean wrapInList;

    public ResponseParser(Class<?> clz) {
        this(clz, false);
    }

    public ResponseParser(Class<?> clz, boolean wrapInList) {
        this.dataClass = clz;
        this.wrapInList = wrapInList;
    }

    @Override
    public ResponseDataNew<T> parseError(String src) {
        ParameterizedTypeImpl type;
        // With wrapInList the data type is nested in List, so a JSON array is expected for the
        // data.
        if (wrapInList) {
            ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, new Type[] { dataClass });
            type = new ParameterizedTypeImpl(responseClass, new Type[] { listType });
        } else {
            type = new ParameterizedTypeImpl(responseClass, new Type[] { dataClass });
        }
        // The cast is unchecked; the result's type follows the runtime type built above.
        return (ResponseDataNew<T>) JsonUtil.fromJsonType(src, type);
    }

    /**
     * 设置响应的类对象。
     *
     * @param responseClass 响应的类
     * @return instance
     */
    public ResponseParser<T> setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    private static class ParameterizedTypeImpl implements ParameterizedType {

        private final Class           rawType;
        private final Type[]          typeArguments;

        public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
            this.rawType = rawType;
            // A null argument array becomes empty, so getActualTypeArguments never returns null.
            this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return typeArguments;
        }

        @Override
        public Type getOwnerType() {
            // No owner type, since the raw types here are treated as top-level classes.
            return null;
        }

        @Override
        public Type getRawType() {
            return rawType;
        }
    }
}
