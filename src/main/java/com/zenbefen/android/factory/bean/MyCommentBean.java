package com.zenbefen.android.factory.bean;

/**
 * A comment of the signed-in user, or a reply to one (API userInfo/comment): who wrote it and when
 * (pub_time, a timestamp), the comment it answers (ori_username, ori_content), its text and the
 * content commented on (content_title; mod_uniqueid with cmid or contentid opens it).
 */
public class MyCommentBean {
    private String cmid;
    private String username;
    private String pub_time;
    private MemberInfo member_info;
    private String ori_username;
    private String ori_content;
    private String content;
    private String content_title;
    private String mod_uniqueid;
    private String contentid;

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public MemberInfo getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberInfo member_info) {
        this.member_info = member_info;
    }

    public String getOri_username() {
        return ori_username;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public String getOri_content() {
        return ori_content;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * The commenter as the server gives it: only the avatar picture is read.
     */
    public static class MemberInfo {
        private IndexPicBean avatar;

        public IndexPicBean getAvatar() {
            return avatar;
        }

        public void setAvatar(IndexPicBean avatar) {
            this.avatar = avatar;
        }
    }
}
