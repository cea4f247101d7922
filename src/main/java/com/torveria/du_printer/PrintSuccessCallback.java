/*
 * Callback with one no-argument method, onSuccess, for reporting success.
 */
package com.torveria.du_printer;

public interface PrintSuccessCallback {
    void onSuccess();
}
