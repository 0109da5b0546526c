/*
 * Stacks two full-size InternalAdLayout layers, template below and monetize above, and removes
 * every other child once ad content arrives or a timeout fires. Such a child could be a
 * placeholder shimmer inflated from XML. The layers are added in the constructor, so XML children
 * come after them and draw on top until they are removed. A listener on both layers reacts to each
 * added child in three steps: it cancels a pending timeout, removes the extra children, then
 * empties the template layer when the two layers together hold more than one view, releasing any
 * NativeAdView players first. Both cleanups run under the same lock.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Monetize：变现层布局
 * template：模板层布局
 * 两层之外的子view（shimmer布局）在任一层添加子view时被移除，
 * 也可通过{@link #setShimmerTimeout(long)}、{@link #setDefaultShimmerTimeout()}在超时后移除。
 * 可通过{@link #setEnableRemoveShimmer(boolean)}关闭超时移除。
 */
public class FrameAdLayout extends FrameLayout {

    /**
     * True only while a delayed cleanup scheduled by setShimmerTimeout is pending. postCleanup
     * never sets it.
     */
    private boolean shimmerScheduled;
    /**
     * Becomes true once only the two layers remain. From then on removeNonAdViews returns
     * immediately.
     */
    private boolean templateCleaned;
    private boolean removeShimmerEnabled;
    private final Object lock = new Object();
    private InternalAdLayout monetizeLayout;
    private InternalAdLayout templateLayout;
    private final ArrayList<OnHierarchyChangeListener> hierarchyListeners = new ArrayList<>();

    public FrameAdLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * template有内容且两层共有多于一个子view时，清除template布局，并释放被移除view的播放器
     */
    private void cleanupTemplateView() {
        final int templateCount, monetizeCount;
        // This is the same lock removeNonAdViews holds, so the two cleanups do not interleave.
        synchronized (lock) {
            try {
                templateCount = templateLayout.getChildCount();
                monetizeCount = monetizeLayout.getChildCount();
                // Template 1 plus monetize 1, or template 2 plus monetize 0, clears the template.
                // A lone template child stays. Every removed child gets its player released.
                if (templateCount > 0 && (templateCount + monetizeCount) > 1) {
                    for (int i = 0; i < templateCount; i++) {
                        final View keepView = templateLayout.getChildAt(i);
                        //释放被移除view的播放器
                        if (keepView instanceof NativeAdView) {
                            ((NativeAdView) keepView).releaseMediaPlayer();
                        }
                    }
                    // removeAllViews fires onChildViewRemoved on the internal listener, which does
                    // nothing, so this step does not re-enter cleanup.
                    templateLayout.removeAllViews();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 初始化template和monetize布局
     */
    private void setupLayouts(@NonNull Context context) {
        // Shimmer removal starts enabled; setEnableRemoveShimmer can turn it off.
        removeShimmerEnabled = true;
        //初始化monetize布局
        monetizeLayout = new InternalAdLayout(context);
        monetizeLayout.setTemplateView(false);
        // Each layer gets its own params object from createFillLayoutParams.
        monetizeLayout.setLayoutParams(createFillLayoutParams());
        //初始化template布局
        templateLayout = new InternalAdLayout(context);
        templateLayout.setTemplateView(true);
        templateLayout.setLayoutParams(createFillLayoutParams());

        monetizeLayout.setOnHierarchyChangeListener(internalHierarchyListener);
        templateLayout.setOnHierarchyChangeListener(internalHierarchyListener);

        //add child
        addView(templateLayout);
        // Template is added first, so monetize, as the later child, draws above it. The dispatch
        // listener is installed only after both adds, so the layers' own insertion is never passed
        // to hierarchyListeners.
        addView(monetizeLayout);

        //分发子view变化事件
        setOnHierarchyChangeListener(dispatchHierarchyListener);
    }

    /**
     * 移除两个广告布局之外的其他shimmer布局
     */
    private void removeNonAdViews() {
        synchronized (lock) {
            // Once only the layers remain there is nothing left to scan.
            if (templateCleaned) return;
            final int childCount;
            if ((childCount = getChildCount()) <= 0) return;
            // Views are collected first and removed afterwards, because removing inside the index
            // loop would shift the later children.
            final List<View> shimmerViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                try {
                    View view = getChildAt(i);
                    // Any child that is not one of the two InternalAdLayout layers counts as
                    // removable.
                    if (view != null && !(view instanceof InternalAdLayout)) {
                        shimmerViews.add(view);
                    }
                } catch (Throwable ignore) {
                }
            }
            if (shimmerViews.size() > 0) {
                for (View view : shimmerViews) {
                    try {
                        removeView(view);
                    } catch (Throwable ignore) {
                        // If removal throws, the view is hidden instead. It still counts as a
                        // child, so templateCleaned stays false and a later call tries again.
                        try {
                            view.setVisibility(View.GONE);
                        } catch (Throwable ign) {
                        }
                    }
                }
                shimmerViews.clear();
            }
            // For example, after one hidden-but-unremoved shimmer the count is 3, so the flag
            // stays false.
            templateCleaned = 2 == getChildCount();
        }
    }

    private final Runnable cleanupRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked when the runnable runs, so disabling removal after scheduling
            // still stops it. Unlike the child-added path, this runs whether or not the layers
            // have content.
            if (isRemoveShimmerEnabled()) {
                try {
                    removeNonAdViews();
                } catch (Throwable ignore) {
                }
            }
        }
    };

    private final ViewGroup.OnHierarchyChangeListener internalHierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            //任一层添加子view时，取消超时任务并清理shimmer和template
            if (shimmerScheduled) {
                // A child arrived before the timeout, so the delayed cleanup is cancelled.
                cancelShimmer();
            }
            if (null != templateLayout && null != monetizeLayout) {
                removeNonAdViewsIfNeeded();
                // Extra children are removed before the template check, so the template check sees
                // the layers' counts only after the shimmer is gone.
                cleanupTemplateView();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    };

    private void removeNonAdViewsIfNeeded() {
        try {
            // Removal happens only once at least one layer holds content.
            if (templateLayout.getChildCount() + monetizeLayout.getChildCount() > 0) {
                removeNonAdViews();
            }
        } catch (Throwable ignore) {
        }
    }

    /*分发布局添加、移除事件*/
    private final OnHierarchyChangeListener dispatchHierarchyListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Listeners are called newest first.
            for (int i = hierarchyListeners.size() - 1; i >= 0; i--) {
                hierarchyListeners.get(i).onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            for (int i = hierarchyListeners.size() - 1; i >= 0; i--) {
                hierarchyListeners.get(i).onChildViewRemoved(parent, child);
            }
        }
    };

    private void cancelShimmer() {
        try {
            // Both scheduling paths post the same runnable, so this also drops a cleanup queued by
            // postCleanup.
            removeCallbacks(cleanupRunnable);
            shimmerScheduled = false;
        } catch (Throwable ignore) {
        }
    }

    /**
     * Callers put ad content into these layers, and each added child starts the cleanup above.
     */
    public ViewGroup getMonetizeView() {
        return monetizeLayout;
    }

    public ViewGroup getTemplateView() {
        return templateLayout;
    }

    //--------------public api------------------------
    public boolean isRemoveShimmerEnabled() {
        return removeShimmerEnabled;
    }

    /**
     * 通知移除shimmer布局
     */
    public void postCleanup() {
        post(cleanupRunnable);
    }

    /**
     * 默认超时时长
     */
    public void setDefaultShimmerTimeout() {
        // 15000 ms, which is 15 seconds.
        setShimmerTimeout(15000L);
    }

    /**
     * 设置是否允许移除shimmer布局
     */
    public void setEnableRemoveShimmer(boolean enabled) {
        removeShimmerEnabled = enabled;
    }

    @Deprecated
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        super.setOnHierarchyChangeListener(listener);
    }

    public FrameAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayouts(context);
    }

    /**
     * 超时后移除shimmer布局，timeout不大于0时立即移除
     */
    public void setShimmerTimeout(long timeoutInterval) {
        // Any earlier timeout is cancelled first, so only the latest delay applies. A value of 0
        // or -1 instead posts the cleanup to run on the next message loop pass.
        cancelShimmer();
        if (timeoutInterval > 0) {
            shimmerScheduled = true;
            postDelayed(cleanupRunnable, timeoutInterval);
        } else {
            postCleanup();
        }
    }

    /**
     * 铺满并居中的布局参数
     */
    private static LayoutParams createFillLayoutParams() {
        // A new object is created on each call, so the two layers never share one params instance.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public FrameAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupLayouts(context);
    }
}
