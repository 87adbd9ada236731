package com.zenbefen.android.factory.bean;

/**
 * A cached list answer: the JSON body of the request URL in {@code key}, saved at {@code save_time}.
 * A FinalDb entity written and read through Util.save / Util.find; the id is given by FinalDb.
 */
public class DBListBean {
    private int id;
    private String key;
    private String data;
    private String save_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
