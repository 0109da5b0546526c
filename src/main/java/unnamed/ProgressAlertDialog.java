/*
 * AlertDialog that shows progress either as a spinner with a message or as a horizontal bar with
 * number and percent labels. Setters called before onCreate store their values in fields. onCreate
 * inflates the layout chosen by style and replays those values onto the bar, and after that the
 * setters write to the bar directly. In horizontal style each change posts message 0 to a Handler
 * that redraws the labels. setStyle must come before the dialog is created, since onCreate reads
 * the style once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendazo.videomaker.videoeditor.R;

import java.text.NumberFormat;

/**
 * Alert dialog showing either a spinner or a horizontal progress bar with number and percent labels.
 */
public class ProgressAlertDialog extends AlertDialog {

	private TextView messageView;
	private ProgressBar progressBar;
	/**
	 * Message set before the view exists, applied in onCreate.
	 */
	private CharSequence pendingMessage;
    private int max;
    private int progress;
    private int secondaryProgress;
    /**
     * Increments requested before the bar exists add up here and are applied in onCreate, after
     * the stored progress.
     */
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private boolean indeterminate;
    /**
     * True between onStart and onStop. setProgress uses this flag, not whether the bar exists, to
     * decide whether to write to the bar.
     */
    private boolean showing;

    /**
     * Creation modes for the progress dialog, either spinner
     * or horizontal progress bar.  Default is spinner.
     */
    private static final int STYLE_SPINNER = 0;
    private static final int STYLE_HORIZONTAL = 1;


    // Style for progress dialog
    private int style = STYLE_SPINNER;

    /**
     * Percent formatter with no fraction digits, so 0.456 formats as 46% in an English locale.
     */
    private NumberFormat percentFormat;
    private TextView progressPercentView;

    /**
     * Created only in horizontal style, so in spinner style no label refresh is ever posted.
     */
    private Handler progressHandler;


    /**
     * An optional label that shows the current progress numerically.
     * For example, "10/100", where 10 is the progress and 100 is the max.
     * Default is "%1d/%2d".
     */
    private String progressNumberFormat;

    public ProgressAlertDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    private void initPercentFormat() {
        // Positional format taking progress and then max, so 10 and 100 give "10/100".
        progressNumberFormat = "%1d/%2d";
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void notifyProgressChanged() {
        // Spinner style has no number or percent labels to refresh.
        if(style!=STYLE_HORIZONTAL) return;
        // Skipping when a message is already queued means a burst of updates causes one refresh,
        // which reads the bar's latest values.
        if (progressHandler != null && !progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingProgress += diff;
        }
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingSecondaryProgress += diff;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if(this.style == STYLE_HORIZONTAL) {
            // The no-argument Handler binds to the looper of the thread running onCreate, so label
            // updates run on that thread.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Update the number and percent
                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();
                    if (progressNumberFormat != null) {
                        progressNumberView.setText(String.format(progressNumberFormat, progress, max));
                    } else {
                        progressNumberView.setText("");
                    }
                    if (percentFormat != null) {
                        // Ratio of progress to max, so 30 of 120 gives 0.25, shown as a bold 25%.
                        double percent = (double) progress / (double) max;
                        SpannableString percentText = new SpannableString(percentFormat.format(percent));
                        percentText.setSpan(new StyleSpan(Typeface.BOLD), 0, percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressPercentView.setText(percentText);
                    } else {
                        progressPercentView.setText("");
                    }
                }
            };

            View view = inflater.inflate(R.layout.alert_dialog_progress, null); //$NON-NLS-1$
            progressBar = view.findViewById(R.id.progress);
            progressNumberView = view.findViewById(R.id.progress_number);
            progressPercentView = view.findViewById(R.id.progress_percent);
            setView(view);
        } else {
            // Use default one
            View view = inflater.inflate(R.layout.progress_dialog, null); //$NON-NLS-1$
            progressBar = view.findViewById(R.id.progress);
            messageView = view.findViewById(R.id.message);

            setView(view);
        }

        // Replays values stored before the view existed; only positive numbers are replayed.
        // Progress is set before the pending increments, so progress 10 with a pending 5 gives 15.
        if(max > 0 ) setMax(max);
        if(progress > 0) progressBar.setProgress(progress);
        if(secondaryProgress > 0) setSecondaryProgress(secondaryProgress);
        if(pendingProgress > 0) incrementProgressBy(pendingProgress);
        if(pendingSecondaryProgress > 0) incrementSecondaryProgressBy(pendingSecondaryProgress);
        if(progressDrawable != null) setProgressDrawable(progressDrawable);
        if(indeterminateDrawable != null) setIndeterminateDrawable(indeterminateDrawable);
        if(pendingMessage != null) setMessage(pendingMessage);
        // Indeterminate is always applied, so a stored false is pushed to the bar as well.
        setIndeterminate(indeterminate);
        // Refreshes the labels once for all replayed values.
        notifyProgressChanged();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        showing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            this.indeterminateDrawable = d;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressChanged();
        } else {
            this.max = max;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // In horizontal style the message goes to the AlertDialog's own message area, since that
        // layout has no message view; in spinner style it goes to the inflated message view.
        if (progressBar != null) {
            if(style == STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Unlike the other setters this checks showing, so before onStart the value is only stored and
     * is applied in onCreate.
     */
    public void setProgress(int value) {
       if(showing) {
           progressBar.setProgress(value);
           notifyProgressChanged();
       }
       else {
           this.progress = value;
       }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    /**
     * Takes STYLE_SPINNER (0) or STYLE_HORIZONTAL (1). onCreate and notifyProgressChanged treat
     * any other value as spinner.
     */
    public void setStyle(int style) { this.style = style;}

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            notifyProgressChanged();
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }


    /**
     * Number label of the horizontal layout; it stays null in spinner style.
     */
    private TextView progressNumberView;
}
