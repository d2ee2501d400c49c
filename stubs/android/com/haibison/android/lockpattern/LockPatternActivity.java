/*
 * A small replacement for the lock-pattern library's LockPatternActivity, written for this
 * project (the library cannot be had). It creates a pattern only: the user taps at least four of
 * nine dots in order, taps them again the same way to confirm, and the activity answers
 * RESULT_OK (saving the pattern when Settings.Security auto-save is on), or RESULT_CANCELED when
 * cancelled. Views are built in code.
 */
package com.haibison.android.lockpattern;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibison.android.lockpattern.util.Settings;

public class LockPatternActivity extends Activity {

    public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";

    static final int MIN_DOTS = 4;

    private final Button[] cells = new Button[9];
    private final StringBuilder pattern = new StringBuilder();
    private String firstPattern;
    private TextView message;
    private Button nextButton;

    /**
     * This stub never reads the intent's action, so every start creates a pattern. The library's
     * activity also compares patterns and verifies a captcha, chosen by the intent's action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        message = new TextView(this);
        root.addView(message);

        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(this);
            for (int col = 0; col < 3; col++) {
                final int index = row * 3 + col;
                Button cell = new Button(this);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDot(index);
                    }
                });
                cells[index] = cell;
                line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(line);
        }

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button retry = new Button(this);
        retry.setText("重画");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPattern = null;
                clearDots("请绘制解锁图案（至少连接" + MIN_DOTS + "个点）");
            }
        });
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        buttons.addView(cancel);
        buttons.addView(retry);
        buttons.addView(nextButton);
        root.addView(buttons);

        setContentView(root);
        setResult(RESULT_CANCELED);
        clearDots("请绘制解锁图案（至少连接" + MIN_DOTS + "个点）");
    }

    private void addDot(int index) {
        char c = (char) ('1' + index);
        if (pattern.indexOf(String.valueOf(c)) >= 0) {
            return;
        }
        pattern.append(c);
        cells[index].setText(String.valueOf(pattern.length()));
        nextButton.setEnabled(pattern.length() >= MIN_DOTS);
    }

    private void clearDots(String text) {
        pattern.setLength(0);
        for (Button cell : cells) {
            cell.setText("○");
        }
        message.setText(text);
        nextButton.setText(firstPattern == null ? "继续" : "确认");
        nextButton.setEnabled(false);
    }

    private void next() {
        if (firstPattern == null) {
            firstPattern = pattern.toString();
            clearDots("请再次绘制图案以确认");
        } else if (firstPattern.contentEquals(pattern)) {
            if (Settings.Security.isAutoSavePattern(this)) {
                Settings.getPrefs(this).edit().putString(Settings.Security.KEY_PATTERN, firstPattern).commit();
            }
            // Finishes with RESULT_OK but no result intent, unlike the library, which hands the
            // created pattern back in the EXTRA_PATTERN extra.
            setResult(RESULT_OK);
            finish();
        } else {
            clearDots("两次绘制的图案不一致，请再画一次");
        }
    }
}
