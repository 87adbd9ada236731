/*
 * STAND-IN (statistics, see HGLNewsReport): the kinds of statistics events the code names.
 */
package com.zenbefen.android.statistics.bean;

public enum StatsEventType {
    comment
}
