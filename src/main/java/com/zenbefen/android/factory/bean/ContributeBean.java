/*
 * Holds one contribution record as a flat set of fields with plain getters and setters that store
 * and return values unchanged, with two exceptions. getModule_id ignores the stored module_id and
 * reports the fixed tag "contribute", overriding BaseBean's version. getDeviceName turns the
 * literal text "null" or "Null" into an empty string. Apart from status, _id and the two booleans,
 * every field is text or an object, so callers parse numbers, flags and dates themselves. No
 * setter validates its input or checks another field.
 */
package com.zenbefen.android.factory.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable directly. The only member of BaseBean it touches is getModule_id, which
 * it overrides further down.
 */
public class ContributeBean extends BaseBean implements Serializable {

    /**
     * Fixed at 1, so Java serialization matches instances against this number rather than against
     * a hash computed from the class shape. Adding or removing fields keeps earlier serialized
     * instances readable, with new fields left at their defaults. Changing the number makes those
     * earlier instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Only setModule_id writes this field. getModule_id returns a constant instead, so a value
     * stored here does not come back through the getter.
     */
    private String module_id;
    private String id;
    private String title;
    private String brief;
    private String userName;
    private String sort_id;
    /**
     * A primitive int, so it reads 0 until set, while the String id field reads null. The two are
     * separate values, and nothing here keeps them in step.
     */
    private int _id;
    private String dname;
    /**
     * Typed as an ImageData object rather than a String; getAvatarUrl hands back that same object.
     */
    private ImageData avatarUrl;
    private String indexPic;
    private String audit;
    private String text;
    private String opinion;
    /**
     * picList and picsList are two independent String lists with their own accessors, and nothing
     * copies one into the other. picImageDataLists is a third, separate list, of ImageData.
     */
    private ArrayList<String> picList;
    private ArrayList<String> picsList;
    private String name;
    private String tel;
    private String addr;
    /**
     * create_time, update_time, publish_time and the year, mouth and day fields are all plain
     * Strings. Nothing in this class parses them or keeps them consistent with each other.
     */
    private String create_time;
    private String update_time;
    private String videoUrl;
    private String videoSource;
    private String videoImgUrl;
    private String videoAspect;//视频的横纵比
    private String is_audio;
    private String duration;//视频时长
    private String client;//平台
    private String nickName; //昵称
    private String is_follow;
    /**
     * Width and height are both stored as text, so any aspect calculation must parse them first. A
     * null or non-numeric value is not guarded against here.
     */
    private String ratioWidth;//视频宽
    private String ratioHeight;
    private String sj_dept;
    private String pj;
    private String videolog;
    private String photolog;

    private String wcolor;//在待处理里的颜色
    private String is_follow_color;//是否允许评论或者提跟帖
    private String reply;//是否允许评论提交跟帖
    private String is_follow_text;//是否允许评论文案提示
    private String zt_text;//跟帖状态不同标题内容不同

    private String reply_tag;//提交跟帖状态
    private String status_text;//跟帖状态文案
    private String support_num;//支持数量
    private String is_support;//是否支持
    private String member_id; //用户的id
    private String ifAnonymous;//是否匿名发稿

    private ArrayList<ImageData> picImageDataLists;// 图片集合

    private String publish_time;//发布时间

    private String status_name;//投稿状态

    /**
     * Counts such as click_num, comm_num, support_num, comments and likes arrive and leave as
     * Strings. Callers must parse them before doing arithmetic and must allow for null when a
     * count was never set.
     */
    private String click_num;//点击量
    private String comm_num;//跟帖量

    // 直播相关字段
    private String day;
    private String duration_format;// 直播，视频总时长
    private String comments;// 评论数
    private String likes;// 点赞数

    //根据status判断不同的背景色
    private int status;
    private String unreviewed_color;//待审核
    private String back_color;//被退回
    private String audited_color;//审核通过

    /**
     * Flags such as is_accept, is_follow, is_support, is_audio and ifAnonymous are Strings, not
     * booleans. Their accepted values come from whatever fills them, and callers compare text.
     */
    private String is_accept; //当前稿件是否被接受

    private String content_url;

    private String year;
    private String mouth;

    private String poster_img;//首图
    /**
     * This flag and isSvideo both default to false. Their setters drop the leading "is":
     * setCollect and setSvideo, paired with isCollect() and isSvideo().
     */
    private boolean isCollect;//评论是否已收藏

    //是否为短视频
    private boolean isSvideo;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getReply_tag() {
        return reply_tag;
    }

    public void setReply_tag(String reply_tag) {
        this.reply_tag = reply_tag;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnreviewed_color() {
        return unreviewed_color;
    }

    public void setUnreviewed_color(String unreviewed_color) {
        this.unreviewed_color = unreviewed_color;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public String getAudited_color() {
        return audited_color;
    }

    public void setAudited_color(String audited_color) {
        this.audited_color = audited_color;
    }

    public String getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(String is_accept) {
        this.is_accept = is_accept;
    }

    public boolean isSvideo() {
        return isSvideo;
    }

    public void setSvideo(boolean svideo) {
        isSvideo = svideo;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getWcolor() {
        return wcolor;
    }

    public void setWcolor(String wcolor) {
        this.wcolor = wcolor;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    /**
     * Returns the list object itself, not a copy, so adding or removing items through the result
     * changes this bean. The same holds for getPicList and getPicsList.
     */
    public ArrayList<ImageData> getPicImageDataLists() {
        return picImageDataLists;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here. Null is accepted and is returned as null.
     */
    public void setPicImageDataLists(ArrayList<ImageData> picImageDataLists) {
        this.picImageDataLists = picImageDataLists;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    /**
     * Like color, satisfy, user_id and deviceName, this field is declared between methods.
     * Placement has no effect in Java, and these behave exactly like the fields at the top.
     */
    private String is_top;//聊天吧置顶功能

    public String getIs_follow_color() {
        return is_follow_color;
    }

    public void setIs_follow_color(String is_follow_color) {
        this.is_follow_color = is_follow_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private String color; //文字颜色

    public String getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(String satisfy) {
        this.satisfy = satisfy;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSatisfy_score() {
        return satisfy_score;
    }

    public void setSatisfy_score(String satisfy_score) {
        this.satisfy_score = satisfy_score;
    }

    public String getUnsatisfy_score() {
        return unsatisfy_score;
    }

    public void setUnsatisfy_score(String unsatisfy_score) {
        this.unsatisfy_score = unsatisfy_score;
    }

    private String satisfy;

    private String user_id;

    private String satisfy_score;

    private String unsatisfy_score;

    public String getIs_follow_text() {
        return is_follow_text;
    }

    public void setIs_follow_text(String is_follow_text) {
        this.is_follow_text = is_follow_text;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getSj_dept() {
        return sj_dept;
    }

    public void setSj_dept(String sj_dept) {
        this.sj_dept = sj_dept;
    }

    public String getPj() {
        return pj;
    }

    public void setPj(String pj) {
        this.pj = pj;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Stores the value, but getModule_id never returns it; see the override near the end of the
     * class.
     */
    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }


    /**
     * @return the zt_text
     */
    public String getZt_text() {
        return zt_text;
    }

    /**
     * @param zt_text the zt_text to set
     */
    public void setZt_text(String zt_text) {
        this.zt_text = zt_text;
    }


    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public ImageData getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(ImageData avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoAspect() {
        return videoAspect;
    }

    public void setVideoAspect(String videoAspect) {
        this.videoAspect = videoAspect;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getVideolog() {
        return videolog;
    }

    public void setVideolog(String videolog) {
        this.videolog = videolog;
    }

    public String getPhotolog() {
        return photolog;
    }

    public void setPhotolog(String photolog) {
        this.photolog = photolog;
    }

    public ArrayList<String> getPicsList() {
        return picsList;
    }

    public void setPicsList(ArrayList<String> picsList) {
        this.picsList = picsList;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSupport_num() {
        return support_num;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public String getIs_support() {
        return is_support;
    }

    public void setIs_support(String is_support) {
        this.is_support = is_support;
    }

    public String getIfAnonymous() {
        return ifAnonymous;
    }

    public void setIfAnonymous(String ifAnonymous) {
        this.ifAnonymous = ifAnonymous;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }


    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Returns the constant "contribute" whatever module_id holds. For example, after
     * setModule_id("news") this still returns "contribute", so every ContributeBean reports the
     * same module tag to code that reads it through BaseBean.
     */
    @Override
    public String getModule_id() {
        return "contribute";
    }


    /**
     * Maps exactly the strings "null" and "Null" to "" and returns anything else as stored. The
     * comparison is case-sensitive, so "NULL" passes through. A Java null also passes through,
     * because TextUtils.equals(null, "null") is false, so callers must still handle a null result.
     */
    public String getDeviceName() {
        if (!TextUtils.equals(deviceName, "null") && !TextUtils.equals(deviceName, "Null")) {
            return deviceName;
        }
        return "";
    }

    /**
     * Stores the raw value, including the literal text "null"; the filtering happens only on read
     * in getDeviceName.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private String deviceName;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMouth() {
        return mouth;
    }

    public void setMouth(String mouth) {
        this.mouth = mouth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDuration_format() {
        return duration_format;
    }

    public void setDuration_format(String duration_format) {
        this.duration_format = duration_format;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public void setPoster_img(String poster_img) {
        this.poster_img = poster_img;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * A static accessor for the version constant, always 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
