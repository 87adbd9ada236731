package com.zenbefen.android.factory.bean;

/**
 * A saved value under a key, such as the text size under "myFontUrl"; kept in its own table.
 */
public class DBDetailBean extends DBListBean {
}
