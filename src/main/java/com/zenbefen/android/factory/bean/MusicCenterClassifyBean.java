/*
 * A two-level category tree: the outer object has a title, a picture and a list of children, and
 * each child holds only an id and a title. The nested class is static, so children can be built
 * without an outer instance.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * A song-list category and its sub-categories.
 */
public class MusicCenterClassifyBean {
    private String title;
    private IndexPicBean indexpic;
    /**
     * Null until set; the getter returns the list itself, so adding or removing through it changes
     * this bean.
     */
    private ArrayList<MusicCenterClassifyItemBean> childs;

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

    public ArrayList<MusicCenterClassifyItemBean> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<MusicCenterClassifyItemBean> childs) {
        this.childs = childs;
    }

    public static class MusicCenterClassifyItemBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
