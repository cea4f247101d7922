package com.torveria.duapp.libs.upload;

import java.io.File;

/**
 * Names the object of each uploaded file; the upload's buffer path is put in front of it.
 */
public interface RenameIntercept {

    String getNewFileName(File file);
}
