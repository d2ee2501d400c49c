/*
 * Test screen that logs each lifecycle step with its instance and logs the tips view's measured
 * height after layout. Its button posts a notification whose tap launches this screen again.
 */
package com.lanvofen.android.ued.lib.libued.activity.test;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "test_activity")
public class TestActivity3 extends Activity {

    @ViewById(resName = "title")
    TextView textView;

    @ViewById(resName = "btn")
    ImageButton btn;

    @ViewById(resName = "no_bind_phone_tips")
    View no_bind_phone_tips;
    private int id_2 = 19172439;

    @AfterViews
    void afterViews(){
        // Posting defers the read until after layout, so getMeasuredHeight returns the laid-out
        // height rather than 0.
        no_bind_phone_tips.post(new Runnable() {
            @Override
            public void run() {
                Log.d("---------------------   ",""+no_bind_phone_tips.getMeasuredHeight());
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CLEAR_TOP, launching from the notification clears any activities above an
                // existing instance of this screen.
                Intent appIntent = new Intent(TestActivity3.this,TestActivity3_.class);
                appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 and flags 0 mean a later call with an equal intent gets back the
                // same PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(UedApp.getInstance(),0,appIntent,0);
                // Auto-cancel removes the notification once it is tapped. The ticker string is
                // formatted with the value 1.
                Notification.Builder builder = new Notification.Builder(UedApp.getInstance())
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(ResourcesUtils.getString(R.string.notification_ticker,1))
                        .setContentTitle("content title")
                        .setContentText("content text")
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager = (NotificationManager) UedApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed notification id means repeated button taps replace the same notification
                // instead of adding new ones.
                notificationManager.notify(1788888,builder.getNotification());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("------------onCreate------------",""+this);
    }

    /**
     * Views are injected during onCreate, so textView is ready here, and its text is set again on
     * every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        textView.setText("第一个activity");
        Log.d("------------onStart------------", ""+this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("------------onPause------------",""+this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("------------onStop------------",""+this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("------------onDestroy------------",""+this);
    }

    /**
     * Converts pixels to density-independent pixels, rounding to the nearest value. For example,
     * 10 px at density 1.5 gives 6.67, plus 0.5 is 7.17, which truncates to 7.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
