/*
 * Lets objects that are not Android components report their own state to ThreadUtil.isSafety.
 */
package com.torveria.duapp.libs.upload.safe;

interface ISafety {

    /**
     * 是否处于安全状态
     */
    boolean isSafety();

}
