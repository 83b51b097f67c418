/*
 * Sizes a RelativeLayout from a width-to-height ratio read from the RatioLayout styleable
 * attributes, which default to 1:1 with width as the reference. onMeasure takes the size of the
 * reference side from its measure spec, scales it by the ratio, rounds up, and forces the other
 * side to that size with EXACTLY. resetSize changes the ratio at runtime and requests a new
 * layout.
 */
package com.ixtaro.tuse.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtaro.tuse.R;

/**
 * 按宽高比例测量的 RelativeLayout
 */
public class RatioRelativeLayout extends RelativeLayout {
    /**
     * 宽高的比例
     */
    private float mRatioWidth;
    private float mRatioHeight;
    /**
     * 选择参考宽度还是高度，0为宽度，1为高度
     */
    private int type;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        mRatioWidth = typedArray.getInt(R.styleable.RatioLayout_widthRatio, 1);
        mRatioHeight = typedArray.getInt(R.styleable.RatioLayout_heightRatio, 1);
        // onMeasure checks only for 0, so any other value, not just 1, makes height the reference
        // side.
        type = typedArray.getInt(R.styleable.RatioLayout_referenceType, 0);
        typedArray.recycle();
    }

    /**
     * The int arguments are stored in float fields, so the divisions in onMeasure keep their
     * fractions.
     */
    public void resetSize(int mRatioWidth, int mRatioHeight) {
        this.mRatioWidth = mRatioWidth;
        this.mRatioHeight = mRatioHeight;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width reference, for example a width of 1080 with a 16:9 ratio: 1080 * 9 / 16 = 607.5,
        // and ceil gives an exact height of 608. The width spec is passed through unchanged.
        if (type == 0) {
            float ratioValue = mRatioHeight / mRatioWidth;
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec((int) Math.ceil(View.MeasureSpec.getSize(widthMeasureSpec) * ratioValue), View.MeasureSpec.EXACTLY));
        } else {
            // Height reference, for example a height of 900 with a 4:3 ratio: 900 * 4 / 3 = 1200
            // becomes the exact width. Only the size of the height spec is read, and its mode is
            // passed through unchanged.
            float ratioValue = mRatioWidth / mRatioHeight;
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) Math.ceil(View.MeasureSpec.getSize(heightMeasureSpec) * ratioValue), View.MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

}
