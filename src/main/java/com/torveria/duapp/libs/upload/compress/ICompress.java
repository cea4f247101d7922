/*
 * Starts a compression that reports to the given listener.
 */
package com.torveria.duapp.libs.upload.compress;

public interface ICompress {

    void compress(ICompressListener onCompressListener);
}
