/*
 * A Serializable profile holder, so it can travel in an Intent or Bundle with its nested list. All
 * fields are strings except bindPlats, whose elements are BindPlatBean objects, which are
 * Serializable too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's profile (API userInfo/detail); is_exist_password "1" = a password is set.
 */
public class UserBean implements Serializable {
    private String avatar;
    private String nick_name;
    private String mobile;
    private String sex;
    private String birthday;
    /**
     * Held as text, so a check compares strings; "1".equals(getIs_exist_password()) also works
     * when the value is null.
     */
    private String is_exist_password;
    /**
     * Declared as the List interface, so serializing the bean works only when the list assigned is
     * itself Serializable, as ArrayList is.
     */
    private List<BindPlatBean> bindPlats;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIs_exist_password() {
        return is_exist_password;
    }

    public void setIs_exist_password(String is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    public List<BindPlatBean> getBindPlats() {
        return bindPlats;
    }

    public void setBindPlats(List<BindPlatBean> bindPlats) {
        this.bindPlats = bindPlats;
    }
}
