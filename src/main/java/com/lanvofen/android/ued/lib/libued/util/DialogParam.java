/*
 * Carries the title, message, two button texts and their click listeners for one confirm dialog,
 * fixed at construction and read back through getters.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.content.DialogInterface;

/**
 * Texts and listeners of an AlertDialog (ConfirmBuilder.showDialog).
 */
public class DialogParam {

    private String title;
    private String message;
    private String positiveTxt;
    private String negativeTxt;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * The arguments come in pairs, each button text followed by its listener (positive pair first,
     * then negative), unlike the field order above. Swapping two String arguments compiles but
     * mislabels the buttons.
     */
    public DialogParam(String title, String message, String positiveTxt, DialogInterface.OnClickListener positiveListener,
                       String negativeTxt, DialogInterface.OnClickListener negativeListener) {
        this.title = title;
        this.message = message;
        this.positiveTxt = positiveTxt;
        this.positiveListener = positiveListener;
        this.negativeTxt = negativeTxt;
        this.negativeListener = negativeListener;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveTxt() {
        return positiveTxt;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public String getNegativeTxt() {
        return negativeTxt;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }
}
