/*
 * Holds the upload folder prefixes for images and videos in two spaces. The year is read once,
 * when the class is initialized, and is kept for the life of the process.
 */
package com.torveria.duapp.libs.upload;

import java.util.Calendar;

/**
 * desc   : 对外的上传空间所在路径
 */
public final class DuBufferPath {
    public final static String PATH_PINK_IMG = "pink/" + Calendar.getInstance().get(Calendar.YEAR) + "/image/";
    public final static String PATH_PINK_VIDEO = "pink/" + Calendar.getInstance().get(Calendar.YEAR) + "/video/";

    public final static String PATH_APP_IMG = "du_app/" + Calendar.getInstance().get(Calendar.YEAR) + "/image/";
    public final static String PATH_APP_VIDEO = "du_app/" + Calendar.getInstance().get(Calendar.YEAR) + "/video/";
}
