/*
 * Defines three "attrs/"-prefixed key strings, for the list background, the gradient tip and the
 * unselected navigation title colour, on top of ModuleData.
 */
package com.zenbefen.android.factory.constants;

public class MusicCenterModuleData extends ModuleData{
    public static final String listBackground = "attrs/listBackground";//列表背景
    public static final String music_center_tip = "attrs/music_center_tip";//渐变背景
    public static final String navBarTitleUnCheckedColor = "attrs/navBarTitleUnCheckedColor";//导航栏为选中

}
