package com.vivo.reactivestream.publisher;

//默认只处理bool 类型
public interface PredicateFunction<T> extends MapFunction<T, Boolean> {
}
