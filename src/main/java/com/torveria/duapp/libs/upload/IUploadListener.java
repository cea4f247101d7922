package com.torveria.duapp.libs.upload;

import java.util.List;

/**
 * Reports an upload: onStart before compression, progress from 0 to 1, then either the uploaded
 * keys in input order or the failure. Called on the main thread.
 */
public interface IUploadListener {

    void onStart();

    void onProgress(float progress);

    void onSuccess(List<String> resultPaths);

    void onFailed(Throwable throwable);
}
