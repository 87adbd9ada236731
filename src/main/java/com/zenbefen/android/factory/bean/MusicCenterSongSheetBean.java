/*
 * A song list with an id, name, intro and cover picture. It is not Serializable, so it cannot be
 * put in a Bundle as a Serializable extra as it stands.
 */
package com.zenbefen.android.factory.bean;

public class MusicCenterSongSheetBean {
    private String id;
    private String list_name;
    private String list_intro;
    /**
     * Starts null; the getter returns the nested object itself.
     */
    private IndexPicBean indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public String getList_intro() {
        return list_intro;
    }

    public void setList_intro(String list_intro) {
        this.list_intro = list_intro;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }
}
