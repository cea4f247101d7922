/*
 * Contract for upload backends: init supplies the Context, then upload sends files under a path
 * prefix using token credentials and reports results through the listener.
 */
package com.torveria.duapp.libs.upload.upload;

import android.content.Context;

import com.torveria.duapp.libs.upload.IUploadListener;
import com.torveria.duapp.libs.upload.RenameIntercept;
import com.torveria.duapp.libs.upload.UploadParams;

import java.util.List;

public interface IUploadManager {

    void init(Context context);

    void upload(UploadParams.Token token, String endPoint, String filePath,
                List<String> files, IUploadListener uploadListener, final RenameIntercept renameIntercept);

}
