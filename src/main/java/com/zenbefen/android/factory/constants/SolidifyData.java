package com.zenbefen.android.factory.constants;

/**
 * Names that a module's "solidify" list may hold (ConfigureUtils.readModuleSolidify).
 */
public class SolidifyData {
    /** The settings' "no pictures without WiFi" row. */
    public static String downLoadImage = "downLoadImage";
}
