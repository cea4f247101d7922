/*
 * Receives a compression's start, its resulting list, or its error.
 */
package com.torveria.duapp.libs.upload.compress;

import java.util.List;

public interface ICompressListener {

    void onStart();

    void onComplete(List<String> list);

    void onError(Throwable e);
}
