/*
 * Carries a recommendation response with paging and staged-load counters on top of the base
 * response fields.
 */
package com.vivo.appstore.rec.model;

import androidx.annotation.NonNull;

import com.vivo.appstore.net.ResponseDataNew;

/**
 * 接口返回的信息请求数据实体类
 */
public class ResponseRecommend<T> extends ResponseDataNew<T> {

    public int pageNo;
    public int maxPage;
    public int stage;
    public int maxStage;

    /**
     * Copies code, msg, result and the four counters, leaves value as it is, and returns this for
     * chaining.
     */
    public ResponseRecommend<T> copyFrom(@NonNull ResponseRecommend<T> source) {
        this.code = source.code;
        this.msg = source.msg;
        this.result = source.result;
        this.maxPage = source.maxPage;
        this.pageNo = source.pageNo;
        this.stage = source.stage;
        this.maxStage = source.maxStage;
        return this;
    }

    /**
     * Both must be positive: stage 1 with maxStage 0 gives false.
     */
    public boolean hasStageInfo(){
        return stage > 0 && maxStage > 0;
    }

    @Override
    public String toString() {
        return "ResponseRecommend{" + "pageNo=" + pageNo + ", maxPage=" + maxPage + ", stage=" + stage
                + ", maxStage=" + maxStage + ", code=" + code + ", msg='" + msg + '\''
                + ", result=" + result + ", value=" + value + '}';
    }
}
