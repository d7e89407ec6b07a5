/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): the library is not served
 * here. The app only loads an image into it, so it is a plain ImageView that shows the whole
 * image; pinch and double-tap zoom are left out.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
