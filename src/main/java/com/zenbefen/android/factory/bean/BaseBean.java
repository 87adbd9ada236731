/*
 * A serializable base bean that carries a module id and a string map; both fields stay null until
 * set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BaseBean implements Serializable {
    private String module_id;
    private HashMap<String, String> shareMap;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public HashMap<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(HashMap<String, String> shareMap) {
        this.shareMap = shareMap;
    }
}
