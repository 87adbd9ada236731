package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A tab: its title and a tag identifying it.
 */
public class TabData implements Serializable {
    private String title;
    private Object tag;

    public TabData(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }
}
