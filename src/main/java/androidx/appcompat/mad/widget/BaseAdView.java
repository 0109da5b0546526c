/*
 * Base FrameLayout for native and interstitial ad layouts. After inflation from XML it adds a
 * small info icon on top of its children, and that icon's corners, gravity, fill and tint come
 * from four protected hooks that subclasses override. addAdChoicesIcon reads the hooks once, so
 * later changes to what they return do not reach an icon that is already added. The icon is a
 * CornerClippedImageView. It paints its own background as a rounded path built in onSizeChanged,
 * and it swaps left and right corners when the default locale is right-to-left. Tapping the icon
 * opens a title-less dialog that its CTA view dismisses.
 */
package androidx.appcompat.mad.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.TextUtilsCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.Locale;

import unnamed.R;

/**
 * 原生、插屏广告的基础布局，子类提供各自不同的实现
 */
public class BaseAdView extends FrameLayout {

    /**
     * A fresh dialog is inflated and shown on every tap. If the layout has no mad_ad_cta view,
     * setting its listener throws, the catch swallows the error and no dialog appears.
     */
    private final OnClickListener adChoicesClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mad_dialog_adchoice_view, null);
                View ctaView = contentView.findViewById(R.id.mad_ad_cta);

                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                // getWindow can return null. The transparent background replaces the window's
                // default background, so only the inflated layout's own background shows.
                if (null != window) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setGravity(Gravity.CENTER);
                }

                ctaView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Throwable ignore) {
                        }
                    }
                });

                dialog.show();
            } catch (Throwable ignore) {
            }
        }
    };

    /**
     * The order is top-left, top-right, bottom-right, bottom-left, matching setRoundedCorners. The
     * default rounds only the bottom-left corner.
     */
    protected boolean[] getAdChoicesCorners() {
        return new boolean[]{false, false, false, true};
    }

    /**
     * Color.TRANSPARENT means no tint. addAdChoicesIcon skips setImageTintList for this value, so
     * the drawable keeps its own colors.
     */
    protected int getAdChoicesTintColor() {
        return Color.TRANSPARENT;
    }

    protected int getAdChoicesBackgroundColor() {
        return 0xa0e3e3e3;
    }
    /**
     * The default puts the icon in the top-end corner of this frame.
     */
    protected int getAdChoicesGravity() {
        return Gravity.TOP | Gravity.END;
    }

    /**
     * Set once at construction from the default Locale, not from this view's resolved layout
     * direction. The inner CornerClippedImageView reads it to mirror its corners.
     */
    private boolean isRtl;

    private void initLayoutDirection(@NonNull Context context) {
        Locale locale = Locale.getDefault();
        int ltr = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        isRtl = ltr == View.LAYOUT_DIRECTION_RTL;
    }

    public BaseAdView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only after inflation from XML, so a BaseAdView built in code never
        // gets the icon. Adding the icon last puts it above the inflated children, because
        // FrameLayout draws later children on top.
        addAdChoicesIcon();
    }

    private void addAdChoicesIcon() {
        // Any failure leaves the layout without the icon instead of breaking inflation.
        try {
            final CornerClippedImageView adChoicesIcon = new CornerClippedImageView(getContext());
            // This calls the overridden setBackgroundColor below, which only recolors the paint
            // used for the rounded path.
            adChoicesIcon.setBackgroundColor(getAdChoicesBackgroundColor());
            // Corner flags must be set before the first size change, because only onSizeChanged
            // turns them into clipPath.
            adChoicesIcon.setRoundedCorners(getAdChoicesCorners());
            if (getAdChoicesTintColor() != Color.TRANSPARENT) {
                ImageViewCompat.setImageTintList(adChoicesIcon, ColorStateList.valueOf(getAdChoicesTintColor()));
            }
            adChoicesIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            adChoicesIcon.setImageResource(R.drawable.mad_ic_info_outline_black_24dp);
            adChoicesIcon.setOnClickListener(adChoicesClickListener);

            // WRAP_CONTENT lets the drawable's intrinsic size set the icon size. The gravity pins
            // the icon to one corner of this frame.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = getAdChoicesGravity();
            addView(adChoicesIcon, layoutParams);
        } catch (Throwable ignore) {
        }
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain here, so isRtl is set on every construction
        // path except the four-argument one, which sets it itself.
        initLayoutDirection(context);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutDirection(context);
    }

    /**
     * Non-static so it can read the outer isRtl. It draws its own background: onDraw fills
     * clipPath with paint underneath the image, and the real View background is never set.
     */
    class CornerClippedImageView extends AppCompatImageView {
        //圆角
        private boolean roundTopLeft;
        private boolean roundTopRight;
        private boolean roundBottomRight;
        private boolean roundBottomLeft;

        /**
         * clipPath is rebuilt on every size change. paint holds the fill color that
         * setBackgroundColor supplies.
         */
        private final Paint paint = new Paint();
        private final Path clipPath = new Path();

        public CornerClippedImageView(@NonNull Context context) {
            this(context, null);
        }

        private void initPaint() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // This default fill lasts only until setBackgroundColor is called, which
            // addAdChoicesIcon always does.
            paint.setColor(0xffe3e3e3);
        }

        public CornerClippedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CornerClippedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        void setRoundedCorners(boolean[] corners) {
            // A null array, or one shorter than four, leaves all flags as they were (false unless
            // set earlier). Entries past the fourth are ignored.
            if (corners != null && corners.length >= 4) {
                roundTopLeft = corners[0];
                roundTopRight = corners[1];
                roundBottomRight = corners[2];
                roundBottomLeft = corners[3];
            }
        }

        @Override
        public void setBackgroundColor(int color) {
            // super is not called, so the color shows only inside clipPath and not as a
            // rectangular background.
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                // Drawing the path before super.onDraw puts the fill under the image. Until
                // onSizeChanged builds the path, the path is empty and nothing is filled.
                canvas.drawPath(clipPath, paint);
            } catch (Throwable ignore) {
            }
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float width = w, height = h;
            try {
                // The radius is half the shorter side. For example, a 48 by 32 icon gets 16, which
                // turns a rounded corner into a quarter circle spanning the whole short edge.
                float radius = Math.min(w, h) / 2f;
                float[] radii = new float[8];
                // Path.addRoundRect takes x,y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so those corners map to indices 0-1, 2-3, 4-5 and
                // 6-7. Corners whose flag is false keep 0 and stay square.
                radii[0] = radii[1] = radii[2] = radii[3] = radii[4]
                        = radii[5] = radii[6] = radii[7] = 0;

                //RTL时左右两侧的圆角互换
                if (roundTopLeft) {
                    radii[isRtl ? 2 : 0] = radius;
                    radii[isRtl ? 3 : 1] = radius;
                }

                if (roundTopRight) {
                    // In RTL the top-right flag lands on indices 0-1, so the banner's rounded
                    // corner appears at the top-left.
                    radii[isRtl ? 0 : 2] = radius;
                    radii[isRtl ? 1 : 3] = radius;
                }

                if (roundBottomRight) {
                    radii[isRtl ? 6 : 4] = radius;
                    radii[isRtl ? 7 : 5] = radius;
                }

                if (roundBottomLeft) {
                    radii[isRtl ? 4 : 6] = radius;
                    radii[isRtl ? 5 : 7] = radius;
                }

                // reset drops the shape built for the previous size before the new rectangle is
                // added.
                clipPath.reset();
                clipPath.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            } catch (Throwable ignore) {
            }
        }
    }
}
