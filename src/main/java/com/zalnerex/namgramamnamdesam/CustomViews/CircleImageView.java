package com.zalnerex.namgramamnamdesam.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * An image shown as a circle: member photos (loaded with Glide) and category dots (a ColorDrawable,
 * drawn as a filled circle). Crops to the centre unless the layout gives android:scaleType.
 */
public class CircleImageView extends RoundedImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public CircleImageView(Context context) {
        super(context);
        init(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOval(true);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }
}
