/*
 * Serializable, read-only paging snapshot: a status code, loading, visible and enabled flags, page
 * index and page count, total, offset and limit, and a title. The class sets none of its fields,
 * so each starts at zero, false or null. ModelHolder hands one out through getChatConfig.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class PagingState implements Serializable{

    private int status;

    private boolean loading;

    private boolean visible;

    private boolean enabled;

    private int pageIndex;

    private int pageCount;

    private int total;

    private int offset;

    private int limit;

    private String title;



    public int getStatus() {
        return status;
    }


    public boolean isLoading() {
        return loading;
    }


    public String getTitle() {
        return title;
    }


    public int getLimit() {
        return limit;
    }


    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }


    public int getPageIndex() {
        return pageIndex;
    }


    public int getPageCount() {
        return pageCount;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public boolean isVisible() {
        return visible;
    }

}
