/*
 * Shows one ad at a time in a list that does not scroll, and swaps that ad on a repeating timer.
 * Loading is posted to the view's message queue. If a premium flag is stored in shared
 * preferences, the view hides itself. Otherwise NativeAdLoader fills adList and the first pick is
 * pushed into the adapter. A ValueAnimator then acts as a timer: its start and repeat events pull
 * the next ad through getNextAdItem and swap the single row, which the chosen item animator
 * animates. Attach, resume and loads start the timer, detach and pause cancel it, and tapping a
 * row opens the ad's URL.
 */
package androidx.appcompat.mad.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.widget.NativeAdView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.NativeAdLoader;
import unnamed.R;

public class AdRecyclerView extends RecyclerView implements LifecycleEventObserver {

    /**
     * Used both as the timer's start delay and as the length of each repeat, so swaps come every
     * 10 seconds once the timer runs.
     */
    private static final long SHOW_DURATION       = 10000L;

    private static final String KEY_PREMIUM_ENABLE = "key_ad_premium";
    private static final String PREF_NAME		   = "ap_ads_preferences";

    private boolean autoLoad;

    /**
     * Values of the ad_recycler_content_type attribute. getItemLayoutId treats anything other than
     * TYPE_BOTH or TYPE_TEXT as TYPE_ICON.
     */
    public static final int TYPE_ICON = 0x30;
    public static final int TYPE_TEXT = 0x50;
    public static final int TYPE_BOTH = 0x70;

    /**
     * Chosen through setAnimationMode. ANIM_DEFAULT and any unknown value both use
     * VerticalFadeAnimator.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_DEFAULT = 1;
    public static final int ANIM_FADE_IN = 2;
    public static final int ANIM_SLIDE_IN_RTL = 3;
    public static final int ANIM_SLIDE_IN_LTR = 4;

    public interface OnAdItemClickListener{
        void onItemClick(View v);
    }

    /**
     * Custom row layouts from attributes or setters. A value of 0 means the bundled default layout
     * for that content type is used.
     */
    private int iconLayoutId;
    private int textLayoutId;
    private int bothLayoutId;

    private int contentType	  	   = TYPE_ICON;
    private int animationMode      = ANIM_DEFAULT;
    /**
     * Running index into adList. It is kept across loads and wrapped by getNextAdItem.
     */
    private int currentPosition    = 0;

    private ArrayList<NativeMAdDetails> adList;
    private AdRecyclerAdapter adapter;
    private OnAdItemClickListener adItemClickListener;
    private ValueAnimator rotationAnimator;

    /**
     * Guards against adding this view as a lifecycle observer twice. It is reset on ON_DESTROY.
     */
    private boolean isObserver;

    public AdRecyclerView(Context context) {
        this(context, null);
    }

    public AdRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * Hook for subclasses. It is called after the ad's link is opened and before
     * adItemClickListener.
     */
    protected void onAdItemClicked(View v){

    }

    /**
     * Only cancels and keeps the instance, so startAnimator reuses it without adding the listener
     * a second time.
     */
    private void cancelAnimator(){
        if (rotationAnimator != null) {
            try {
                rotationAnimator.cancel();
            } catch (Throwable t){
            }
        }
    }

    /**
     * Returns adList[currentPosition % size] and advances the counter, or null when the list is
     * null or empty. With 3 ads the picks run 0, 1, 2, 0 and so on.
     */
    private NativeMAdDetails getNextAdItem(){
        NativeMAdDetails nextItem;
        int size = adList != null ? adList.size() : 0;
        if (size > 0){
            final int nextIndex = (currentPosition++) % size;
            nextItem = adList.get(nextIndex);

            // Keeps the counter bounded by resetting it once it passes 127. The cycle then
            // restarts at index 0: with 3 ads, the picks at counter 126 and 127 are 0 and 1, and
            // the next is 0 again.
            if (currentPosition > Byte.MAX_VALUE){
                currentPosition = 0;
            }
        } else {
            nextItem = null;
        }

        return nextItem;
    }

    /**
     * Reads layouts, content type, auto-load and animation mode from XML attributes. It then
     * installs the layout manager, item animator and adapter before any load can run.
     */
    private void init(Context context,AttributeSet attrs, int defStyleAttr){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdRecyclerView,
                defStyleAttr, 0);

        iconLayoutId = a.getResourceId(R.styleable.AdRecyclerView_ad_recycler_icon_content, 0);
        textLayoutId = a.getResourceId(R.styleable.AdRecyclerView_ad_recycler_text_content, 0);
        bothLayoutId = a.getResourceId(R.styleable.AdRecyclerView_ad_recycler_both_content, 0);

        contentType = a.getInt(R.styleable.AdRecyclerView_ad_recycler_content_type, contentType);

        autoLoad = a.getBoolean(R.styleable.AdRecyclerView_ad_recycler_auto_load, false);
        animationMode = a.getInt(R.styleable.AdRecyclerView_ad_recycler_animation_type, ANIM_DEFAULT);

        a.recycle();

        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        setHasFixedSize(true);
        setLayoutManager(new NonScrollingLayoutManager(context));

        // Needed even though the field already holds the mode, because setAnimationMode installs
        // the item animator on every call.
        setAnimationMode(animationMode);

        adapter = new AdRecyclerAdapter(context);
        setAdapter(adapter);

        registerLifecycle(context);

        // load posts its work, so with auto-load the fetch runs after construction finishes.
        if (autoLoad){
            load();
        }
    }

    /**
     * Reads the premium flag from private preferences. A missing flag, a null context or any
     * exception counts as not premium.
     */
    private boolean isPremiumEnable(){
        Context ctx = getContext();
        boolean enable = false;

        if (ctx != null){
            try {
                SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                if (pref != null && pref.getBoolean(KEY_PREMIUM_ENABLE, false)){
                    enable = true;
                }
            } catch (Throwable t){
            }
        }

        return enable;
    }

    /**
     * A null or empty result leaves current state untouched. Otherwise the list is replaced, the
     * first ad replaces the adapter's item, and the rotation timer starts. Exceptions are swallowed.
     */
    private void loadAds() {
        new NativeAdLoader().load(getContext(), new NativeAdLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<NativeMAdDetails> list, String placementId) {
                if (list != null && !list.isEmpty()){
                    try {
                        if (adList == null) {
                            adList = new ArrayList<NativeMAdDetails>();
                        } else {
                            adList.clear();
                        }

                        adList.addAll(list);
                        // The pick continues from currentPosition, which a reload does not reset,
                        // so after earlier rotations it can be any ad of the new list.
                        NativeMAdDetails item = getNextAdItem();
                        if (item != null && adapter != null) {
                            // Clearing before adding leaves exactly one item, matching the one row
                            // getItemCount exposes.
                            adapter.getItems().clear();
                            adapter.addItem(item);
                            adapter.notifyDataSetChanged();
                        }
                        startAnimator();
                    } catch (Throwable t){
                    }
                }
            }
        });
    }

    /**
     * Builds the timer once and adds listenerAdapter only then. The timer starts only when adList
     * holds ads, so an attach or resume before a successful load does nothing.
     */
    private void startAnimator() {
        if (rotationAnimator == null) {
            rotationAnimator = ValueAnimator.ofInt(0, 10_000);
            rotationAnimator.setDuration(SHOW_DURATION);
            rotationAnimator.setStartDelay(SHOW_DURATION);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.addListener(listenerAdapter);
        }

        if (adList != null && !adList.isEmpty()) {
            try {
                rotationAnimator.start();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The timer stops with the view, whatever host it has, and starts again when the view returns.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    public int getAnimationMode(){
        return this.animationMode;
    }

    public boolean isAutoLoad(){
        return this.autoLoad;
    }

    /**
     * Same as load(true): posts a premium check and, if not premium, a fetch.
     */
    public void load(){
        load(true);
    }

    /**
     * Resume starts the timer and pause cancels it. ON_DESTROY also detaches this observer, clears
     * the click listener and resets isObserver, so a later registerLifecycle can attach again.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        try {
            if (event == Lifecycle.Event.ON_RESUME){
                startAnimator();
            } else if (event == Lifecycle.Event.ON_PAUSE){
                cancelAnimator();
            } else if (event == Lifecycle.Event.ON_DESTROY){
                source.getLifecycle().removeObserver(this);
                adItemClickListener = null;
                isObserver = false;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Finds a FragmentActivity directly or one ContextThemeWrapper level down. Any other context
     * gets no lifecycle link, and the timer then stops only when the view is detached.
     */
    public void registerLifecycle(Context ctx){
        if (isObserver){
            return;
        }

        Lifecycle lifecycle = null;
        if (ctx instanceof FragmentActivity){
            lifecycle = ((FragmentActivity) ctx).getLifecycle();
        } else {
            if (ctx instanceof ContextThemeWrapper){
                Context b = ((ContextThemeWrapper) ctx).getBaseContext();
                if (b instanceof FragmentActivity){
                    lifecycle = ((FragmentActivity) b).getLifecycle();
                }
            }
        }

        if (lifecycle != null){
            try {
                isObserver = true;
                lifecycle.addObserver(this);
            } catch (Throwable t){
            }
        }
    }

    public void setAdItemClickListener(OnAdItemClickListener l){
        this.adItemClickListener = l;
    }

    /**
     * Stores the mode and installs its item animator on every call, even when the mode is
     * unchanged. ANIM_NONE gives instant changes and ANIM_FADE_IN the stock DefaultItemAnimator.
     * The slide modes enter from the named side, and everything else uses the vertical fade.
     */
    public void setAnimationMode(int animationMode) {
        if (this.animationMode != animationMode){
            this.animationMode = animationMode;
        }

        switch (this.animationMode){
            case ANIM_NONE:{
                setItemAnimator(new NoAnimator());
            } break;

            case ANIM_SLIDE_IN_LTR: {
                setItemAnimator(new SlideFromLeftAnimator());
            } break;

            case ANIM_SLIDE_IN_RTL: {
                setItemAnimator(new SlideFromRightAnimator());
            } break;

            case ANIM_FADE_IN: {
                setItemAnimator(new DefaultItemAnimator());
            } break;

            default:{
                setItemAnimator(new VerticalFadeAnimator());
            } break;
        }
    }

    /**
     * getItemLayoutId reads this field whenever a row is inflated.
     */
    public void setContentType(int type){
        if (contentType != type){
            contentType = type;
        }
    }

    public void setCustomBothLayoutId(int bothLayoutId) {
        this.bothLayoutId = bothLayoutId;
    }

    public void setCustomIconLayoutId(int iconLayoutId) {
        this.iconLayoutId = iconLayoutId;
    }

    public void setCustomTextLayoutId(int textLayoutId) {
        this.textLayoutId = textLayoutId;
    }

    /**
     * A false argument does nothing. The work is posted, so it runs from the view's message queue
     * rather than inside the caller. A premium flag hides the view with GONE instead of fetching.
     */
    public void load(boolean status){
        if (status){
            post(new Runnable() {
                @Override
                public void run() {
                    if (isPremiumEnable()){
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                        loadAds();
                    }
                }
            });
        }
    }

    /**
     * Start and repeat are handled the same way: each swaps the visible ad for the next pick.
     * Position 0 is the only row getItemCount exposes, so the old ad there is removed before the
     * next one is appended.
     */
    private final AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            onAnimationRepeat(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            try {
                NativeMAdDetails item = getNextAdItem();

                if (item != null && adapter != null) {
                    adapter.removeItem(0, true);
                    adapter.appendItem(item, true);
                }
            } catch (Throwable t) {
            }
        }
    };

    /**
     * Binds through BaseAdAdapter, picks the row layout from contentType, exposes at most one row
     * and opens the ad's URL on tap.
     */
    private class AdRecyclerAdapter extends BaseAdAdapter {

        AdRecyclerAdapter(Context context){
            super(context);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
            super.onItemClick(holder, itemView, position);
            NativeMAdDetails ad = getItem(position);
            if (ad != null){
                NativeAdView.openLink(getContext(), ad.getUrl());
                onAdItemClicked(itemView);
                OnAdItemClickListener listener = adItemClickListener;
                if (listener != null){
                    listener.onItemClick(itemView);
                }
            }
        }

        @Override
        protected int getItemLayoutId() {
            // Example: contentType TYPE_TEXT with textLayoutId 0 inflates
            // mad_ad_recycler_text_item.
            int layoutId;

            if (contentType == TYPE_BOTH){
                layoutId = (bothLayoutId != 0 ? bothLayoutId : R.layout.mad_ad_recycler_icon_text_item);
            } else if (contentType == TYPE_TEXT) {
                layoutId = (textLayoutId != 0 ? textLayoutId : R.layout.mad_ad_recycler_text_item);
            } else {
                layoutId = (iconLayoutId != 0 ? iconLayoutId : R.layout.mad_ad_recycler_icon_item);
            }

            return layoutId;
        }

        // Only one ad is shown at a time.
        @Override
        public int getItemCount() {
            int adCount = super.getItemCount();
            return adCount > 0 ? 1 : 0;
        }

        @Override
        public NativeMAdDetails getItem(int position) {
            // Bounds-checked, so an out-of-range position or an empty list yields null instead of
            // throwing, and onItemClick then does nothing.
            List<NativeMAdDetails> items = getItems();
            int size = items != null ? items.size() : 0;
            return (size > 0 && position > -1 && position < size) ? items.get(position) : null;
        }

    }

    /**
     * Linear layout that refuses vertical scrolling, so the single row cannot be dragged. It also
     * swallows any exception thrown while laying out children.
     */
    private static class NonScrollingLayoutManager extends LinearLayoutManager {

        NonScrollingLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Throwable ignored) {
            }
        }

    }
}
