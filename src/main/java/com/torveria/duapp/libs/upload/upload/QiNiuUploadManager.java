/*
 * IUploadManager implementation reached through the same interface as AliUploadManager. init
 * stores the supplied Context in its context field, replacing any earlier one.
 */
package com.torveria.duapp.libs.upload.upload;

import android.content.Context;

import com.torveria.duapp.libs.upload.IUploadListener;
import com.torveria.duapp.libs.upload.RenameIntercept;
import com.torveria.duapp.libs.upload.UploadParams;

import java.util.List;

public class QiNiuUploadManager implements IUploadManager {

    private Context context;

    @Override
    public void init(Context c) {
        this.context = c;
    }

    @Override
    public void upload(UploadParams.Token token, String endPoint, String filePath, List<String> files, final IUploadListener uploadListener, final RenameIntercept renameIntercept) {
    }
}
