/*
 * Carries everything DuUploader needs: a Token, the endpoint, the remote folder (bufferPath) and
 * the files. DuUploader rejects a null token or an empty file list before any work starts. The
 * endpoint defaults to the Shanghai OSS address unless the four-argument constructor or
 * setEndPoint replaces it.
 */
package com.torveria.duapp.libs.upload;

import java.io.Serializable;
import java.util.List;

public class UploadParams implements Serializable {
    /**
     * The class itself stores no upload type; these constants are only defined here.
     */
    public static final int TYPE_QINIU = 100;
    public static final int TYPE_ALIOSS = 200;
    private String endPoint = "https://oss-cn-shanghai.aliyuncs.com";
    private Token token;
    private String bufferPath;
    private List<UploadFile> files;

    public UploadParams() {
    }

    /**
     * Takes endPoint as given, so passing null replaces the default endpoint with null.
     */
    public UploadParams(Token token, String endPoint, String bufferPath, List<UploadFile> files) {
        this.token = token;
        this.endPoint = endPoint;
        this.bufferPath = bufferPath;
        this.files = files;
    }

    /**
     * Always sets the Shanghai endpoint, repeating the field's default value.
     */
    public UploadParams(Token token, String bufferPath, List<UploadFile> files) {

        this.token = token;
        this.endPoint = "https://oss-cn-shanghai.aliyuncs.com";
        this.bufferPath = bufferPath;
        this.files = files;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getBufferPath() {
        return bufferPath;
    }

    public void setBufferPath(String bufferPath) {
        this.bufferPath = bufferPath;
    }

    public List<UploadFile> getFiles() {
        return files;
    }

    public void setFiles(List<UploadFile> files) {
        this.files = files;
    }

    /**
     * DuUploader only checks that the Token is non-null, not which of its fields are set.
     */
    public static class Token {
        public String accessKeyId;
        public String securityToken;
        public String accessKeySecret;

        /**
         * Sets only securityToken, leaving accessKeyId and accessKeySecret null.
         */
        public Token(String token) {
            this.securityToken = token;
        }

        /**
         * The parameter order is id, secret, then security token, which differs from the order the
         * fields are declared in.
         */
        public Token(String accessKeyId, String accessKeySecret, String securityToken) {
            this.accessKeySecret = accessKeySecret;
            this.accessKeyId = accessKeyId;
            this.securityToken = securityToken;
        }

    }

}
