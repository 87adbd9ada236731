/*
 * Stand-in for the video player module's play record, which this project does not hold: the
 * player keeps it; this app sets no values on it.
 */
package com.zenbefen.android.factory.player.bean;

public class PlayBean {
}
