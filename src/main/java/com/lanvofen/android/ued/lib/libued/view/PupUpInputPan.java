/*
 * Shows a full-width input dialog at the top of the screen, with one text field and a confirm
 * button, reused per caller Context. showPan builds it on a themed context the first time, shows
 * it and refocuses the field. The field's focus listener then asks the input method to show the
 * keyboard. Confirming parses the text as a float, passes it to the CfmListener and closes the
 * dialog.
 */
package com.lanvofen.android.ued.lib.libued.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanvofen.android.ued.lib.libued.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class PupUpInputPan extends Dialog {
    private CfmListener cfmListener;
    /**
     * Kept between shows, so the previous text stays unless a caller clears it.
     */
    public EditText textView;
    public Button btn;
    // The panel is held weakly too: it holds its caller Context, which would otherwise keep the key.
    private static WeakHashMap<Context, WeakReference<PupUpInputPan>> cache = new WeakHashMap<>();

    /**
     * Receives the parsed value, or 0 for empty or non-numeric input.
     */
    public interface CfmListener {
        public abstract void callBack(float value);
    }

    public PupUpInputPan(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, CfmListener cfmListener) {
        super(context, cancelable, cancelListener);

        this.cfmListener = cfmListener;
        init();

    }

    private void init() {
        // Dialog requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pop_up_input_layout);
        textView = (EditText) findViewById(R.id.pup_up_tv);
      
        btn = (Button) findViewById(R.id.pup_up_cfm_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty input counts as 0, and so does text that is not yet a number, such as a
                // lone sign or point.
                String text = textView.getText().toString();
                float value;
                if (text.equals(""))
                    value = 0;
                else {
                    try {
                        value = Float.parseFloat(text);
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                }

                cfmListener.callBack(value);
                dismiss();

            }
        });

        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs both when the field gains focus and when it loses it. Posting defers
                // showSoftInput to a later turn of the UI message queue.
                textView.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);                   
                    }
                });

            }

        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
       
        // Plain assignment replaces all other window flags, leaving only the dim flag.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * The dialog is cached per caller Context, so cancelable and both listeners from the first
     * call are kept for later calls with that Context until the closed dialog is collected.
     */
    public static void showPan(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, CfmListener cfmListener) {
        // The lookup uses the caller's Context, not the themed wrapper the dialog itself holds.
        PupUpInputPan pan = cache.get(context) == null ? null : cache.get(context).get();

        if (pan == null) {
            Context themedContext = new ContextThemeWrapper(context,
                    R.style.PupUpInputPan);
            pan = new PupUpInputPan(themedContext, cancelable, cancelListener,
                    cfmListener);
            cache.put(context, new WeakReference<PupUpInputPan>(pan));

        }
        pan.show();
        // Clearing focus and then requesting it makes the focus listener fire even if the field
        // kept focus from an earlier show, so the keyboard is requested on every show.
        pan.textView.clearFocus();
        pan.textView.requestFocus();

    }
}
