/*
 * No-op ICompressListener, so callers can override only the callbacks they actually need.
 */
package com.torveria.duapp.libs.upload.compress;

import java.util.List;

public class SimpleOnCompressListener implements ICompressListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(List<String> list) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
