package com.vivo.popcorn.cache;

/**
 * Progress of a range fetcher (b_2), called in this order: h when it starts, f after each chunk
 * stored, g when the range is fully held, c when it ends (done, stopped or failed).
 */
public interface j_2 {
    void h(b_2 fetcher);

    void f(b_2 fetcher);

    void g(b_2 fetcher);

    void c(b_2 fetcher);
}
