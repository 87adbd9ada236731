package com.zenbefen.android.factory.bean;

/**
 * Extra data of a cloud favourite (FavorBean.getExtra): the module that opens it, its outside
 * link and, for a picture set, the number of pictures.
 */
public class ExtraBean {
    private String module_id;
    private String outLink;
    private String tuji_Count;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public String getTuji_Count() {
        return tuji_Count;
    }

    public void setTuji_Count(String tuji_Count) {
        this.tuji_Count = tuji_Count;
    }
}
