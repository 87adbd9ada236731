/*
 * Holds one singer as strings plus a nested picture. Every accessor passes values straight through
 * without checks, and every field starts null until set.
 */
package com.zenbefen.android.factory.bean;

public class MusicCenterSingerBean {
    private String id;
    /**
     * A separate field from id; nothing here relates the two, so callers must choose the one their
     * lookup needs.
     */
    private String singer_id;
    private String singer_name;
    private String alias_name;
    /**
     * The fan count is a string, so numeric use needs parsing, and Integer.parseInt throws
     * NumberFormatException on null or on non-numeric text.
     */
    private String singer_fans;
    private IndexPicBean indexpic;
    private String firstchar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public String getSinger_fans() {
        return singer_fans;
    }

    public void setSinger_fans(String singer_fans) {
        this.singer_fans = singer_fans;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getFirstchar() {
        return firstchar;
    }

    public void setFirstchar(String firstchar) {
        this.firstchar = firstchar;
    }
}
