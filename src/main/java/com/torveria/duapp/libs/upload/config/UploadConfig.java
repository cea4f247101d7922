/*
 * OSS endpoints for the Shanghai, Hong Kong and US West regions, plus two bucket names.
 * AliUploadManager uses BUCKETHK only with endpointHK.
 */
package com.torveria.duapp.libs.upload.config;

public class UploadConfig {

    public static final String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
    public static final String endpointHK = "https://oss-cn-hongkong.aliyuncs.com";
    public static final String endpointUS = "https://oss-us-west-1.aliyuncs.com";

    public static final String BUCKET = "du-img";
    public static final String BUCKETHK = "poizon-img";
}
