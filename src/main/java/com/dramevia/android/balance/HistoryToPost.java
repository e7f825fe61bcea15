/*
 * Gson request body for a paged history query, sent with the keys page and pageSize.
 */
package com.dramevia.android.balance;

import com.google.gson.annotations.SerializedName;

public class HistoryToPost {

    /**
     * Defaults are page 0 and page size 10. pageSize has no setter here.
     */
    @SerializedName("page")
    private int page = 0;
    @SerializedName("pageSize")
    private int pageSize = 10;

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }


}
