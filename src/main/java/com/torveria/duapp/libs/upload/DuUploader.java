/*
 * Uploads local files in two stages. First it checks the parameters, token and file list,
 * reporting each missing item to the listener as a NullPointerException. It then runs all files
 * through CompressHelper, which reports its start and errors to the same listener. When
 * compression completes, the resulting paths go to a new AliUploadManager along with the token,
 * endpoint and buffer path.
 */
package com.torveria.duapp.libs.upload;

import android.content.Context;
import android.util.Log;

import com.torveria.duapp.libs.upload.compress.CompressHelper;
import com.torveria.duapp.libs.upload.compress.SimpleOnCompressListener;
import com.torveria.duapp.libs.upload.upload.AliUploadManager;
import com.torveria.duapp.libs.upload.upload.IUploadManager;

import java.util.List;

public final class DuUploader {
    private final static String TAG = "du_uploader";

    public static void upload(final Context context, final UploadParams uploadParams, final IUploadListener listener) {
        // Same as the four-argument form with no RenameIntercept.
        upload(context, uploadParams, listener, null);
    }

    public static void upload(final Context context, final UploadParams uploadParams, final IUploadListener listener, final RenameIntercept renameIntercept) {
        // The checks run in order: parameters, then token, then files. Only the first failure is
        // reported, and with a null listener the call simply returns.
        if (uploadParams == null) {
            if (listener != null) {
                listener.onFailed(new NullPointerException("du->the upload params can not be null!!"));
            }
            return;
        }
        if (uploadParams.getToken() == null) {
            if (listener != null) {
                listener.onFailed(new NullPointerException("du->the upload token can not be null!!"));
            }
            return;
        }

        // An empty list is rejected just like a null one, with the same NullPointerException
        // message.
        if (uploadParams.getFiles() == null || uploadParams.getFiles().size() == 0) {
            if (listener != null) {
                listener.onFailed(new NullPointerException("du->the upload files can not be null!!"));
            }
            return;
        }

        CompressHelper.newInstance(context)
                .setFiles(uploadParams.getFiles())
                .compress(new SimpleOnCompressListener() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailed(e);
                        }
                    }

                    @Override
                    public void onComplete(List<String> fileList) {

                        // fileList holds the paths produced by compression, and these, not the
                        // original UploadFile paths, are what get uploaded.
                        Log.i(TAG, "compress-onSuccess: " + fileList.toString());
                        doUpload(context, uploadParams, listener, renameIntercept, fileList);
                    }
                });
    }

    private static void doUpload(Context context, UploadParams uploadParams, IUploadListener listener, RenameIntercept renameIntercept, List<String> fileList) {
        // A new manager is built and init is called before every upload; nothing is shared between
        // calls.
        IUploadManager uploadManager = new AliUploadManager();
        uploadManager.init(context);
        uploadManager.upload(uploadParams.getToken(), uploadParams.getEndPoint(), uploadParams.getBufferPath(), fileList, listener, renameIntercept);
    }

}
