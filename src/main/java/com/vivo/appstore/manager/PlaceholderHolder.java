package com.vivo.appstore.manager;

/**
 * 占位实现类
 */
public final class PlaceholderHolder {
}
