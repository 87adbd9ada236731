/*
 * A mutable holder whose accessors pass values straight through, with no checks or copies. Picture
 * and link facts appear both at the top level (pic1, outlink, tuji_Count) and nested (indexpic,
 * and extra with outLink and tuji_Count). Nothing here copies one place into the other, so a
 * reader has to check the place its source fills. Every reference field starts null.
 */
package com.zenbefen.android.factory.bean;

/**
 * A favourite of the news, picture-set or video module (app_uniqueid "news", "tuji" or "video"):
 * an element of the server's cloudCollection/favorite_show list, or a row those modules saved
 * in the FinalDb table of this class (local favourites, see FavoriteUtil; id is that table's key).
 * Times are timestamps in seconds or milliseconds.
 */
public class FavorBean {
    private int id;
    private String data_id;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String module_id;
    private String content_id;
    private String title;
    /**
     * The getter returns the nested object itself, so changing it through a caller also changes
     * this bean.
     */
    private IndexPicBean indexpic;
    private String pic1;
    private String tuji_Count;
    private String outlink;
    /**
     * Kept as text, so the caller parses it and tells seconds from milliseconds itself: 1500000000
     * has 10 digits (seconds), while the same instant in milliseconds, 1500000000000, has 13.
     */
    private String create_time;
    private String update_time;
    /**
     * May be null when the source had no extra data, so readers of getExtra().getOutLink() must
     * check for null first.
     */
    private ExtraBean extra;

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getTuji_Count() {
        return tuji_Count;
    }

    public void setTuji_Count(String tuji_Count) {
        this.tuji_Count = tuji_Count;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }
}
