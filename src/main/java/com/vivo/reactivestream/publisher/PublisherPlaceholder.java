package com.vivo.reactivestream.publisher;

/**
 * 占位
 */
class PublisherPlaceholder {
}
