package com.zenbefen.android.factory.bean;

/**
 * One comment of a content as the server's comment list gives it. An empty id marks the
 * "more hot comments" footer row of NewCommentListAdapter; is_praise is "1" when the signed-in
 * user has praised it.
 */
public class CommentBean {
    private String id;
    private String username;
    private String avatar;
    private String pub_time;
    private String content;
    private String praise_num;
    private String is_praise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }
}
