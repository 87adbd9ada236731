package com.zenbefen.android.factory.bean;

/**
 * A reason a comment can be reported for (the caller hands the list to
 * NewCommentListAdapter.setReportList).
 */
public class ReasonBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
