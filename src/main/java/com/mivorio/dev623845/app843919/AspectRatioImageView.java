/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio. The constructor reads which sides
 * to adjust, an optional ancestor id and two ratios from styled attributes. onMeasure takes the
 * spec sizes minus padding as the maximum content box. It can shrink that box to a fraction of the
 * named ancestor's size, then passes EXACTLY specs to ImageView's own measuring. With no drawable,
 * no adjust flags or a non-positive intrinsic size, it passes the incoming specs through
 * unchanged.
 */
package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    /**
     * Fixed at construction; both true scales the whole image to fit the box, while one alone
     * derives that side from the other side's maximum.
     */
    private final boolean adjustWidth, adjustHeight;
    private final int ratioParentId;
    /**
     * Fractions of the ratio parent's width and height, 1.0 by default; the ancestor cap runs only
     * when at least one of them differs from 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Every attribute is read before recycle below, since the TypedArray cannot be used after
        // it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // adjust is a bit set: 1 adjusts height, 2 adjusts width, so 3 adjusts both.
        adjustHeight = ((a.getInt(R.styleable.AspectRatioImageView_adjust, ADJUST_NEITHER) & ADJUST_HEIGHT) == ADJUST_HEIGHT);
        adjustWidth = ((a.getInt(R.styleable.AspectRatioImageView_adjust, ADJUST_NEITHER) & ADJUST_WIDTH) == ADJUST_WIDTH);
        // ratioParent names an ancestor id; NO_ID turns the ancestor cap off.
        ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    /**
     * Bit values matching the adjust attribute, tested with a mask in the constructor.
     */
    private static final int ADJUST_NEITHER = 0;
    private static final int ADJUST_HEIGHT = 1;
    private static final int ADJUST_WIDTH = 2;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int horPadding = getPaddingLeft() + getPaddingRight();
        int verPadding = getPaddingTop() + getPaddingBottom();
        // Content-box maximums are kept as doubles so ratio math keeps its fractions until the
        // final rounding.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verPadding;

        if(ratioParentId != View.NO_ID)
        {
            if((widthRatio != 1.0f) || (heightRatio != 1.0f))
            {
                // Walks up the ancestors and stops at the first one whose id matches; if none
                // matches, the maximums stay as they are.
                for(View parent = (View)getParent(); parent != null; parent = (View)parent.getParent())
                {
                    if(parent.getId() == ratioParentId)
                    {
                        // Limit the max width and height by the ratio parent's size.
                        ViewGroup.LayoutParams params = parent.getLayoutParams();
                        if(params != null)
                        {
                            // A fixed positive layout size is preferred; MATCH_PARENT and
                            // WRAP_CONTENT are negative, so the last measured size is used
                            // instead. Example: width 1000, widthRatio 0.5, padding 20 gives
                            // parentMaxWidth 480.
                            double parentWidth = params.width > 0 ? params.width : parent.getMeasuredWidth();
                            double parentHeight = params.height > 0 ? params.height : parent.getMeasuredHeight();

                            double parentMaxWidth = (parentWidth * widthRatio) - horPadding;
                            double parentMaxHeight = (parentHeight * heightRatio) - verPadding;

                            // The cap only ever tightens the maximum, and a non-positive cap, such
                            // as from an unmeasured parent, is ignored.
                            if((parentMaxWidth > 0) && (maxWidth > parentMaxWidth)) { maxWidth = parentMaxWidth; }
                            if((parentMaxHeight > 0) && (maxHeight > parentMaxHeight)) { maxHeight = parentMaxHeight; }
                        }
                        break;
                    }
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null)
        {
            if (adjustWidth && adjustHeight)
            {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                if((intrinsicWidth > 0.0) && (intrinsicHeight > 0.0))
                {
                    // Use the smaller ratio so the image will fit
                    double ratio = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
                    // Adding 0.5 before the cast rounds to nearest. Example: box 400x300,
                    // intrinsic 200x100 gives ratios 2 and 3; min 2 yields 400x200 plus padding.
                    int width = (int)(intrinsicWidth * ratio + 0.5) + horPadding;
                    int height = (int)(intrinsicHeight * ratio + 0.5) + verPadding;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
                else
                {
                    // One of the intrinsic dimensions is 0 so let's not calculate anything
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (adjustHeight)
            {
                double intrinsicWidth = d.getIntrinsicWidth();
                if(intrinsicWidth > 0.0)
                {
                    double intrinsicHeight = d.getIntrinsicHeight();
                    // Width spec is kept; height is intrinsicHeight * maxWidth / intrinsicWidth,
                    // e.g. 100 * 300 / 200 = 150, plus vertical padding.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                            (int)(((intrinsicHeight * maxWidth) / intrinsicWidth) + 0.5) + verPadding,
                            MeasureSpec.EXACTLY));
                }
                else
                {
                    // Intrinsic width is 0 so let's not calculate anything
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (adjustWidth)
            {
                double intrinsicHeight = d.getIntrinsicHeight();
                if(intrinsicHeight > 0.0)
                {
                    double intrinsicWidth = d.getIntrinsicWidth();
                    // Mirror of the height case: intrinsic 200x100 with maxHeight 150 gives width
                    // 300 plus horizontal padding, with the height spec unchanged.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(
                            (int)(((intrinsicWidth * maxHeight) / intrinsicHeight) + 0.5) + horPadding,
                            MeasureSpec.EXACTLY), heightMeasureSpec);
                }
                else
                {
                    // Intrinsic height is 0 so let's not calculate anything
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else
            {
                // No adjust flags set, so the drawable's ratio plays no part.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
