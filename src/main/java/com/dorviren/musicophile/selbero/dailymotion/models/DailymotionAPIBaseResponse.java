/*
 * Gson model for the paging part of a Dailymotion API response: whether more results exist, page
 * size, current page and total count, each bound to its JSON key. Fields missing from the JSON
 * keep false or 0, and @Keep preserves the class through shrinking so Gson's reflection finds it.
 */
package com.dorviren.musicophile.selbero.dailymotion.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DailymotionAPIBaseResponse {

    @SerializedName("has_more")
    private boolean hasMore;

    @SerializedName("limit")
    private int limit;

    @SerializedName("page")
    private int page;

    @SerializedName("total")
    private int total;

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
