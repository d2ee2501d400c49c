/*
 * Base activity with task codes, button-styling helpers and a resend countdown for screens that
 * request a code. ReadSecondController runs as an AsyncTask. onPreExecute locks the button and
 * sets isReadSeconding; the background loop publishes one number per second; onPostExecute, or
 * onCancelled through it, makes the button clickable again. onPause stops any countdown still
 * running.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvofen.android.ued.lib.libued.R;

public class BaseModifyActivity extends BaseActivity {
    public static int TASK_MODIFY_PHONE=11;
    public static int TASK_BIND_PHONE=22;
    public static int TASK_MODIFY_EMAIL=33;
    public static int TASK_BIND_EMAIL=44;
    public static int TASK_LOOK_COUPONS=80;
    public static int TASK_LOOK_ADDRESS=55;
    public static int TASK_ADD_ADDRESS=66;
    public static int TASK_MODIFY_USERINFO=77;

    public static String TASK_TYPE="TASK_TYPE";
    public static String TASK_PARAM="TASK_PARAM";
    protected int validateCodeLength=5;
    protected int validateEmailLength=30;
    /**
     * True from onPreExecute until onPostExecute or onCancelled runs, so the activity can tell
     * whether a countdown is in progress.
     */
    protected boolean isReadSeconding=false;



    RelativeLayout[] layoutArray=new RelativeLayout[3];

    /**
     * Placeholder inside ReadSecondController's tip text, replaced by the number of seconds left.
     */
    protected String split_token="###";

    protected ReadSecondController readSecondController=null;

    protected void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the decor view's window token, which works whichever field has
        // focus. HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
        if(imm.isActive())
        {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Only restyles the button. Whether it can be clicked is left to the caller or to the
     * countdown.
     */
    protected void setBtnDisEnable(Button btn){
        int fontColor = getResources().getColor(R.color.theme_color_font_in_bg_gray);
        btn.setTextColor(fontColor);
        btn.setBackgroundResource(R.drawable.btn_gray_shadow);
    }
    protected void setBtnEnable(Button btn){
        int fontColor = getResources().getColor(R.color.transparent_white_91);
        btn.setTextColor(fontColor);
        btn.setBackgroundResource(R.drawable.btn_login);
    }

    /**
     * Only a running countdown is stopped. Clearing switchIsOpen ends the loop at its next check,
     * and cancel(true) interrupts the sleep. A cancelled AsyncTask skips onPostExecute, so
     * onCancelled resets isReadSeconding and the button instead.
     */
    protected void stopPreReadSecondController(){
        if(readSecondController!=null && (readSecondController.getStatus() == AsyncTask.Status.RUNNING)) {
            readSecondController.switchIsOpen=false;
            readSecondController.cancel(true);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        stopPreReadSecondController();
    }
    /**
     * 倒计时：按秒刷新按钮文字，结束后恢复按钮可点击
     */
    public class ReadSecondController extends AsyncTask<Void, Integer, Void> {
        /**
         * The tip contains split_token; onProgressUpdate replaces it with each published number.
         */
        private String reading_tip="(" + split_token + "\u79d2\u540e)\u91cd\u65b0\u83b7\u53d6" ;
        private String end_tip="\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801";

        Button button=null;
        /**
         * Default length of 60 seconds, which the two-argument constructor overrides.
         */
        int readSecond=60;
        public boolean switchIsOpen=false;
        public ReadSecondController(Button button){
            this.button=button;
        }
        public ReadSecondController(Button button,int second){
            this.readSecond=second;
            this.button=button;
        }

        @Override
        protected void onPreExecute() {
            button.setClickable(false);
            isReadSeconding=true;
            this.switchIsOpen=true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Counts from readSecond down to 0 inclusive, so the default of 60 publishes 61 values
            // about a second apart. Clearing switchIsOpen ends the loop at its next check.
            int start=this.readSecond;
            while (start>-1 && switchIsOpen){
                publishProgress(start);
                start--;
                try{
                    // An interrupt from cancel(true) cuts the sleep short. The loop then exits
                    // because stopPreReadSecondController clears switchIsOpen before cancelling.
                    Thread.sleep(1000);
                }catch(InterruptedException ex){
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Example: a progress value of 42 puts 42 where the token was and sets that text on
            // the button.
            String text=reading_tip.replace(split_token, "" + progress[0]);
            button.setText(text);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            isReadSeconding=false;
            this.switchIsOpen=false;
            button.setClickable(true);
            button.setEnabled(true);
            button.setText(end_tip);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            onPostExecute(aVoid);
        }
    }

}
