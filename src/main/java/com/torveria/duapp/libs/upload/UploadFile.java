/*
 * Pairs a local file path with a compress flag; the one-argument constructor leaves needCompress
 * false.
 */
package com.torveria.duapp.libs.upload;

public class UploadFile {
    private String filePath;
    private boolean needCompress;

    public UploadFile(String filePath, boolean needCompress) {
        this.filePath = filePath;
        this.needCompress = needCompress;
    }

    public UploadFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }
}
