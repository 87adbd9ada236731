/*
 * Describes one song with a picture, a material string and a list of MusicCenterTuneBean entries.
 * Two URLs fall back to other fields when their own value is empty: indexpic_url to the picture's
 * URL, and material_url to material. The setters copy the fallback value at call time, while the
 * getters look it up again on every read. The order in which setIndexpic or setMaterial and the
 * URL setters run therefore changes what the getters return.
 */
package com.zenbefen.android.factory.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class MusicCenterSongBean extends BaseBean {
    private String id;
    private String content_url;
    private String ifmusic_collect;
    private String music_name;
    private String material_id;
    private String singer_id;
    private String singer_name;
    private String material;
    private IndexPicBean indexpic;
    /**
     * A second IndexPicBean, separate from indexpic; neither URL fallback below reads it.
     */
    private IndexPicBean indexric;
    private ArrayList<MusicCenterTuneBean> materials;

    /**
     * 加上为的url作为判断依据
     */
    private String indexpic_url;
    private String material_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfmusic_collect() {
        return ifmusic_collect;
    }

    public IndexPicBean getIndexric() {
        return indexric;
    }

    public void setIndexric(IndexPicBean indexric) {
        this.indexric = indexric;
    }

    public ArrayList<MusicCenterTuneBean> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<MusicCenterTuneBean> materials) {
        this.materials = materials;
    }

    public void setIfmusic_collect(String ifmusic_collect) {
        this.ifmusic_collect = ifmusic_collect;
    }

    public String getMusic_name() {
        return music_name;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getSinger_id() {
        return singer_id;
    }

    public void setSinger_id(String singer_id) {
        this.singer_id = singer_id;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterial() {
        return material;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    /**
     * With an empty argument, copies the URL of the current indexpic, or "" when indexpic is null.
     * Example: setIndexpic with url "a.jpg", then setIndexpic_url(""), stores "a.jpg". A later
     * setIndexpic with "b.jpg" still yields "a.jpg" from the getter, because the stored value is
     * no longer empty.
     */
    public void setIndexpic_url(String indexpic_url) {
        if (TextUtils.isEmpty(indexpic_url)) {
            this.indexpic_url = indexpic != null ? indexpic.getUrl() : "";
        } else {
            this.indexpic_url = indexpic_url;
        }

    }

    /**
     * Only an empty stored value triggers the lookup, which runs afresh on each call. If
     * setIndexpic_url(null) ran while indexpic was null, "" was stored; once indexpic is set to a
     * picture with url "b.jpg", this returns "b.jpg".
     */
    public String getIndexpic_url() {
        if (TextUtils.isEmpty(indexpic_url)) {
            return indexpic != null ? indexpic.getUrl() : "";
        }
        return indexpic_url;
    }

    /**
     * Follows the same rule with material. After setMaterial("m.mp3"), calling
     * setMaterial_url(null) stores "m.mp3", and a later setMaterial change does not reach it.
     */
    public void setMaterial_url(String material_url) {
        if (TextUtils.isEmpty(material_url)) {
            this.material_url = material != null ? material : "";
        } else {
            this.material_url = material_url;
        }

    }

    /**
     * Whenever the stored URL is null or "", this returns material, or "" if material is null. As
     * a result it never returns null.
     */
    public String getMaterial_url() {
        if (TextUtils.isEmpty(material_url)) {
            return material != null ? material : "";
        }
        return material_url;
    }
}
