/*
 * A picture reference holding an address and a size; width and height are strings, so callers must
 * parse them, and nothing here checks that they are numeric or non-null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class IndexPicBean implements Serializable {
    private String url;
    private String imgwidth;
    private String imgheight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }
}
