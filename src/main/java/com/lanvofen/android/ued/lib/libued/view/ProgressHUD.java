/*
 * Shows a centered, dimmed dialog that combines an optional message, icon and progress bar, and
 * keeps at most one such dialog per Context. The static show methods go through createIfNeed,
 * which reuses the cached dialog for that Context or builds a new one, then call the matching
 * instance method. Instance show methods set the parts, show the dialog if it is hidden, and
 * replace any pending auto-dismiss. Success and error dialogs close after 2000 ms, while status
 * and progress dialogs stay until dismissed. destroyIfNeed drops the cached dialog for a Context,
 * cancels its timer and closes it.
 */
package com.lanvofen.android.ued.lib.libued.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class ProgressHUD extends Dialog {

    // Dialogs are held weakly too: each holds its Context, which would otherwise keep its key.
    private static WeakHashMap<Context, WeakReference<ProgressHUD>> cache = new WeakHashMap<>();

    private ProgressBar progressBar;

    private TextView textView;

    private ImageView imageView;

    /**
     * Pending RxJava timer set by dismiss(long); it is null when no timer is scheduled.
     */
    private Subscription dismissSub;

    public ProgressHUD(Context context, int theme, int drawableId, int progress) {
        super(context, theme);
        init(drawableId, progress);
    }

    public ProgressHUD(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener,
            int drawableId, int progress) {
        super(context, cancelable, onCancelListener);
        init(drawableId, progress);
    }

    /**
     * Runs from both constructors. The views are looked up before setDrawable and setProgress,
     * which do nothing while their view is null.
     */
    private void init(int drawableId, int progress) {
        setContentView(R.layout.progress_hud);
        textView = (TextView) findViewById(R.id.tv_progress_hud);
        imageView = (ImageView) findViewById(R.id.imv_progress_hud);
        progressBar = (ProgressBar) findViewById(R.id.pgb_progress_hud);
        setDrawable(drawableId);
        setProgress(progress);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dims the content behind the dialog by 0.4 on the 0 to 1 scale.
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
    }

    /**
     * On any focus change, including loss of focus, starts the icon if it is visible and is an
     * AnimationDrawable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (imageView != null) {
            if (imageView.getVisibility() == View.VISIBLE) {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    }

    /**
     * A null or empty message hides the text with GONE, so it takes no space.
     */
    public void setMessage(CharSequence message) {
        if (textView != null) {
            if (message == null || message.length() == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
            }
        }
    }

    /**
     * An id of 0 or less hides the icon; the progress-only factory passes -1 here.
     */
    public void setDrawable(int drawableId) {
        if (imageView != null) {
            if (drawableId > 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(drawableId);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -1 marks "no bar" and hides it. Any other value shows the bar and sets it.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            if (-1 == progress) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * duration is in ms. With 0 or less, the dialog stays open and any earlier timer is still
     * cancelled by show(long).
     */
    public void showStatus(CharSequence message, int iconResId, long duration) {
        setMessage(message);
        setDrawable(iconResId);
        show(duration);
    }

    /**
     * Uses the spinner animation and no timeout.
     */
    public void showStatus(CharSequence message) {
        showStatus(message, R.anim.anim_spinner, -1);
    }

    public void showStatus(int messageResId) {
        showStatus(getContext().getString(messageResId));
    }

    public void showSuccess(CharSequence message) {
        showStatus(message, R.drawable.ic_success, displayDurationForMessage(message));
    }

    public void showSuccess(int messageResId) {
        showSuccess(getContext().getString(messageResId));
    }

    public void showError(CharSequence message) {
        showStatus(message, R.drawable.ic_error, displayDurationForMessage(message));
    }

    public void showError(int messageResId) {
        showError(getContext().getString(messageResId));
    }

    /**
     * Unlike show(long), this leaves any scheduled dismiss in place.
     */
    public void showProgress(int progress) {
        setProgress(progress);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * A duration of -1 keeps the dialog until it is dismissed and cancels any pending timer.
     */
    public void showProgress(int progress, CharSequence message) {
        showProgress(progress, message, -1);
    }

    public void showProgress(int progress, CharSequence message, long duration) {
        setMessage(message);
        setProgress(progress);
        show(duration);
    }

    /**
     * The old timer is cancelled on every call, so calling again restarts the countdown. For
     * example, show(2000) followed by show(-1) one second later keeps the dialog open.
     */
    public void show(long duration) {
        if (!isShowing()) {
            show();
        }
        cancelScheduledDismiss();
        if (duration > 0) {
            dismiss(duration);
        }
    }

    public void cancelScheduledDismiss() {
        if (dismissSub != null) {
            dismissSub.unsubscribe();
            dismissSub = null;
        }
    }

    /**
     * Replaces any earlier timer. After the delay, the single emission calls the no-argument
     * dismiss.
     */
    public void dismiss(long milliseconds) {
        cancelScheduledDismiss();
        dismissSub = Observable.timer(milliseconds, TimeUnit.MILLISECONDS).subscribe(
                new SubscriberAdapter<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        ProgressHUD.this.dismiss();
                    }

                });
    }

    /**
     * Every message gets the same 2000 ms, whatever its length.
     */
    private long displayDurationForMessage(CharSequence message) {
        return 2000;
    }

    /**
     * Status dialogs use the spinner and no progress bar (-1).
     */
    public static ProgressHUD showStatus(Context context, CharSequence message,
            boolean cancellable) {
        ProgressHUD progressHUD = createIfNeed(context, cancellable, R.anim.anim_spinner, -1);
        progressHUD.showStatus(message);
        return progressHUD;
    }

    public static ProgressHUD showStatus(Context context, int messageResId, boolean cancellable) {
        return showStatus(context, context.getString(messageResId), cancellable);
    }

    public static ProgressHUD showSuccess(Context context, CharSequence message,
            boolean cancellable) {
        ProgressHUD progressHUD = createIfNeed(context, cancellable, R.drawable.ic_success, -1);
        progressHUD.showSuccess(message);
        return progressHUD;
    }

    public static ProgressHUD showSuccess(Context context, int messageResId, boolean cancellable) {
        return showSuccess(context, context.getString(messageResId), cancellable);
    }

    public static ProgressHUD showError(Context context, int messageResId, boolean cancellable) {
        return showError(context, context.getString(messageResId), cancellable);
    }

    public static ProgressHUD showError(Context context, CharSequence message, boolean cancellable) {
        ProgressHUD progressHUD = createIfNeed(context, cancellable, R.drawable.ic_error, -1);
        progressHUD.showError(message);
        return progressHUD;
    }

    public static ProgressHUD showProgress(Context context, CharSequence message, int progress,
            boolean cancellable) {
        ProgressHUD progressHUD = createIfNeed(context, cancellable, -1, progress);
        progressHUD.showProgress(progress, message);
        return progressHUD;
    }

    public static ProgressHUD showProgress(Context context, int messageResId, int progress,
            boolean cancellable) {
        return showProgress(context, context.getString(messageResId), progress, cancellable);
    }

    /**
     * The cache is keyed by the Context itself, so repeated calls with one activity share a single
     * dialog, and cancellable is reapplied on each call. drawableId and progress matter only when
     * a new dialog is built; a reused one is updated by the show method that follows. A dialog
     * already collected, or removed by destroyIfNeed, is rebuilt here.
     */
    public static ProgressHUD createIfNeed(Context context, boolean cancellable, int drawableId,
            int progress) {
        ProgressHUD progressHUD = cache.get(context) == null ? null : cache.get(context).get();
        if (progressHUD == null) {
            progressHUD = new ProgressHUD(context, R.style.ProgressHUD, drawableId, progress);
            cache.put(context, new WeakReference<ProgressHUD>(progressHUD));
        }
        progressHUD.setCancelable(cancellable);
        return progressHUD;
    }

    /**
     * Drops the cache entry first, so a later createIfNeed builds a fresh dialog. If the dialog
     * was already collected, the entry is left for the weak map to clear along with its Context.
     */
    public static void destroyIfNeed(Context context) {
        ProgressHUD progressHUD = cache.get(context) == null ? null : cache.get(context).get();
        if (progressHUD != null) {
            cache.remove(context);
            try {
                progressHUD.cancelScheduledDismiss();
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();
                }
            } catch (Throwable e) {
                // errors while dismissing are ignored
            }
        }
    }

}
