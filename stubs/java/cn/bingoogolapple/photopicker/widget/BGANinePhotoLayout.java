/*
 * Stand-in for the BGA photo picker's nine-photo layout (cn.bingoogolapple.photopicker), which no
 * registry serves: the app only holds a reference of this type.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BGANinePhotoLayout extends FrameLayout {

    public BGANinePhotoLayout(Context context) {
        super(context);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
