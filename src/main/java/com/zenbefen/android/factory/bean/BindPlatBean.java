package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A sign-in platform bound to the user's account; type is e.g. "sina", "weixin" or "qq".
 */
public class BindPlatBean implements Serializable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
