/*
 * An AlertDialog that dismisses itself when the FragmentActivity it belongs to is destroyed. The
 * constructors only look up that activity's Lifecycle, either from the context or from one
 * ContextThemeWrapper base. Builder.create fills the dialog from AlertParams and then registers it
 * as a lifecycle observer. ON_DESTROY then dismisses a showing dialog and unregisters it. A dialog
 * made directly through a constructor is never registered, so only built dialogs get this
 * behaviour.
 */
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * AlertDialog tự động hủy bỏ khi Activity bị Finish
 * Activity phải là một FragmentActivity
 */
public class WeakAlertDialog extends AlertDialog implements LifecycleObserver {

    /**
     * Null when no FragmentActivity was found; addObserver and removeObserver then do nothing, and
     * the dialog acts like a plain AlertDialog.
     */
    private Lifecycle mLifecycle;

    /**
     * Theme 0 lets AlertDialog.resolveDialogTheme pick the dialog theme from the context.
     */
    protected WeakAlertDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Like the other constructors, this only finds the lifecycle; registering happens in
     * Builder.create.
     */
    protected WeakAlertDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected WeakAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Private and called only from Builder.create. A registration exception is swallowed and
     * leaves the dialog unobserved.
     */
    private void addObserver() {
        if (mLifecycle != null) {
            try {
                mLifecycle.addObserver(this);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Dismisses the dialog, ignoring any failure.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Checks the context itself, then only one ContextThemeWrapper level. Example:
     * Builder(activity) makes P.mContext a ContextThemeWrapper around the activity, so the second
     * branch finds it. A context wrapped twice is not found.
     */
    private void init(Context context) {
        if (context instanceof FragmentActivity) {
            mLifecycle = ((FragmentActivity) context).getLifecycle();
        } else if (context instanceof ContextThemeWrapper) {
            final Context base = ((ContextThemeWrapper) context).getBaseContext();
            if (base instanceof FragmentActivity) {
                mLifecycle = ((FragmentActivity) base).getLifecycle();
            }
        }
    }

    /**
     * Clears the field after unregistering, so later calls do nothing.
     */
    private void removeObserver() {
        if (mLifecycle != null) {
            try {
                mLifecycle.removeObserver(this);
            } catch (Throwable ignore) {
            }
            mLifecycle = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void onDestroy() {
        if (isShowing()) {
            dismiss();
        }
        removeObserver();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * AlertDialog.Builder that automatically checks for activity finish
     */
    public static class Builder {

        /**
         * Holds every setting until create; each setter writes one or more fields and returns this
         * for chaining.
         */
        private final AlertController.AlertParams P;
        /**
         * The raw theme id given to the dialog constructor, while P's context already uses the
         * resolved theme.
         */
        private final int mTheme;

        public Builder(@NonNull Context context) {
            // ResourcesCompat.ID_NULL is resolved to the context's dialog theme before delegating.
            this(context, AlertDialog.resolveDialogTheme(context, ResourcesCompat.ID_NULL));
        }

        public Builder(@NonNull Context context, @StyleRes int themeResId) {
            // Wrapping the context in the resolved theme means resources and views read through
            // P.mContext use the dialog theme.
            P = new AlertController.AlertParams(new ContextThemeWrapper(context, AlertDialog.resolveDialogTheme(context, themeResId)));
            mTheme = themeResId;
        }

        public WeakAlertDialog create() {
            // P.apply fills the AlertController first. Outside-touch cancel is turned on only when
            // the dialog is cancelable, and the key listener is set only when non-null. The
            // observer is registered last, and the returned dialog is not shown yet.
            final WeakAlertDialog dialog = new WeakAlertDialog(P.mContext, mTheme);
            P.apply(dialog.mAlert);
            dialog.setCancelable(P.mCancelable);
            if (P.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(P.mOnCancelListener);
            dialog.setOnDismissListener(P.mOnDismissListener);
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }
            dialog.addObserver();
            return dialog;
        }

        @NonNull
        public Context getContext() {
            // Returns the themed wrapper, so views inflated with it match the dialog's look.
            return P.mContext;
        }

        @NonNull
        public WeakAlertDialog.Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            // The adapter supplies the list rows, and the listener receives the clicked position.
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setCursor(final Cursor cursor, final OnClickListener listener, String labelColumn) {
            // labelColumn names the cursor column whose text is shown for each row.
            P.mCursor = cursor;
            P.mLabelColumn = labelColumn;
            P.mOnClickListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setCustomTitle(View customTitleView) {
            // This view is stored in place of the standard title.
            P.mCustomTitleView = customTitleView;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setIcon(@DrawableRes int iconId) {
            P.mIconId = iconId;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setIcon(Drawable icon) {
            P.mIcon = icon;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setIconAttribute(int attrId) {
            // Resolves the attribute against the themed context with references followed. If the
            // attribute is missing, resourceId stays 0.
            TypedValue out = new TypedValue();
            P.mContext.getTheme().resolveAttribute(attrId, out, true);
            P.mIconId = out.resourceId;
            return this;
        }

        @Deprecated
        @NonNull
        public WeakAlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            P.mForceInverseBackground = useInverseBackground;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setItems(@ArrayRes int itemsId, final OnClickListener listener) {
            // The array is loaded right away, so a bad resource id throws here rather than in
            // create.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setItems(CharSequence[] items, final OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setMessage(@StringRes int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems,
                                                           final OnMultiChoiceClickListener listener) {
            // Sets the multi-choice flag; no setter clears the single- or multi-choice flags, so
            // calling both kinds of setter leaves both set.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                           final OnMultiChoiceClickListener listener) {
            P.mItems = items;
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                                           final OnMultiChoiceClickListener listener) {
            // isCheckedColumn names the column that gives each row's initial checked state.
            P.mCursor = cursor;
            P.mOnCheckboxClickListener = listener;
            P.mIsCheckedColumn = isCheckedColumn;
            P.mLabelColumn = labelColumn;
            P.mIsMultiChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setNegativeButton(@StringRes int textId, final OnClickListener listener) {
            // String-resource variants resolve the text at call time through the themed context.
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setNegativeButtonIcon(Drawable negativeButtonIcon) {
            P.mNegativeButtonIcon = negativeButtonIcon;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setNeutralButton(@StringRes int textId, final OnClickListener listener) {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setNeutralButtonIcon(Drawable neutralButtonIcon) {
            P.mNeutralButtonIcon = neutralButtonIcon;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.mOnDismissListener = onDismissListener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            P.mOnItemSelectedListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setPositiveButton(@StringRes int textId, final OnClickListener listener) {
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setPositiveButtonIcon(Drawable positiveButtonIcon) {
            P.mPositiveButtonIcon = positiveButtonIcon;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setRecycleOnMeasureEnabled(boolean enabled) {
            P.mRecycleOnMeasure = enabled;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, final OnClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                                            final OnClickListener listener) {
            P.mCursor = cursor;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mLabelColumn = labelColumn;
            P.mIsSingleChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                            final OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                                            final OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setTitle(@StringRes int titleId) {
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setView(@LayoutRes int layoutResId) {
            // Clears mView and resets spacing, so a layout id replaces any view set earlier.
            P.mView = null;
            P.mViewLayoutResId = layoutResId;
            P.mViewSpacingSpecified = false;
            return this;
        }

        @NonNull
        public WeakAlertDialog.Builder setView(View view) {
            // Resets the layout id to 0, so this view replaces any layout set earlier.
            P.mView = view;
            P.mViewLayoutResId = 0;
            P.mViewSpacingSpecified = false;
            return this;
        }

        @Deprecated
        @NonNull
        public WeakAlertDialog.Builder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                                               int viewSpacingBottom) {
            // The only setter that sets mViewSpacingSpecified to true, with the four padding
            // values used around the custom view.
            P.mView = view;
            P.mViewLayoutResId = 0;
            P.mViewSpacingSpecified = true;
            P.mViewSpacingLeft = viewSpacingLeft;
            P.mViewSpacingTop = viewSpacingTop;
            P.mViewSpacingRight = viewSpacingRight;
            P.mViewSpacingBottom = viewSpacingBottom;
            return this;
        }

        public WeakAlertDialog show() {
            // Builds the dialog through create, so the lifecycle observer is registered before it
            // is shown. Returns the dialog so the caller can dismiss it.
            WeakAlertDialog dialog = create();

            dialog.show();
            return dialog;
        }
    }
}
