package com.torveria.aliscan.widgets;

import android.content.Context;
import android.view.TextureView;

/**
 * The surface the scan service shows the camera preview on.
 */
public class APTextureView extends TextureView {
    public APTextureView(Context context) {
        super(context);
    }
}
