/*
 * Drives a bottom bar of five buttons through one shared instance: getFooter builds it once and
 * registers it on the default EventBus, so message-count events reach setMsgs, which updates a
 * badge. setView must run before any count change arrives, because showMsgs writes to the badge
 * view that setView looks up. A click is turned into a button index through idArr. Indexes 0 to 2
 * need a logged-in user, 3 opens customer service in a browser, 4 shows a share popup, and any
 * other index opens the content screen with that index.
 */
package com.lanvofen.android.ued.lib.libued.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.activity.LoginActivity_;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.fragment.popup.ShareFragment;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.ShareUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class Footer implements View.OnClickListener {
    /**
     * Created lazily by getFooter. Calling the public constructor directly does not register the
     * instance with EventBus.
     */
    private static Footer footer = null;
    private final int TOTAL_BTN = 5;
    /**
     * Resource ids of foot_btn_1 to foot_btn_5, filled in by setView. Position i here is the index
     * that onClick and setPerformClick work with.
     */
    public int[] idArr = new int[TOTAL_BTN];
    private View view;
    private int msgs = 0;
    private TextView msg_new_counter;
    private boolean needToHideText;

    public Footer() {
    }

    public static Footer getFooter() {
        if (footer == null) {
            footer = new Footer();
            EventBus.getDefault().register(footer);
        }
        return footer;
    }

    /**
     * EventBus calls this for each posted BaseEvent. Only message-notification events are used,
     * and their data must be an Integer or the cast throws.
     */
    public void onEvent(BaseEvent event) {
        if (event.getType() == "msg_notification_event") {
            setMsgs((Integer) event.getData());
        }
    }

    public void setMsgs(int msgs) {
        this.msgs = msgs;
        showMsgs();
    }

    public int getMsgs() {
        return msgs;
    }

    /**
     * Needs setView to have run, since msg_new_counter is null until then. A count of 0 or below
     * hides the badge with INVISIBLE, so the badge keeps its layout space.
     */
    private void showMsgs() {
        if (msgs > 0) {

            msg_new_counter.setText("" + msgs);
            msg_new_counter.setVisibility(View.VISIBLE);
        } else {
            msg_new_counter.setVisibility(View.INVISIBLE);
        }
    }

    public void hideText() {
        needToHideText = true;
        msg_new_counter.setVisibility(View.INVISIBLE);
    }

    public void setNeedToHideText(boolean needToHideText) {
        this.needToHideText = needToHideText;
    }

    public void setView(View view) {
        this.view = view;
        msg_new_counter = (TextView) view.findViewById(R.id.msg_new_counter);
        needToHideText = false;
        // Ids are found by name at runtime; for example, i = 0 gives foot_btn_1. Each of the five
        // names must exist in the given view, because a null btn would throw on the listener call.
        for (int i = 0; i < TOTAL_BTN; i++) {
            String btnName = "foot_btn_" + Integer.toString(i + 1);
            int btnId = ResourcesUtils.getResourcesId(btnName, ResourcesUtils.TYPE_ID);
            idArr[i] = btnId;
            View btn = view.findViewById(btnId);
            btn.setOnClickListener(this);

        }
        // Shows any count that was set before this view was given.
        showMsgs();

    }

    /**
     * Swaps click handling for the given touch listener, so onClick no longer runs for these
     * buttons. It calls setView(view) first so that idArr is filled.
     */
    public void setView(View view, View.OnTouchListener listener) {
        setView(view);
        for (int i = 0; i < TOTAL_BTN; i++) {
            View btn = view.findViewById(idArr[i]);
            btn.setOnClickListener(null);
            btn.setOnTouchListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // Arrays.binarySearch returns the id's position only when idArr is in ascending order. An
        // id not found gives a negative result.
        int idx = Arrays.binarySearch(idArr, v.getId());

        // A negative index also satisfies idx <= 2, so it takes this login path too when no user
        // is logged in. The user gets a short toast and the login screen.
        if (idx <= 2 && !UedApp.getInstance().userInfo.hasLogin) {
            Toast.makeText(UedApp.getInstance(), "本操作需要先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(UedApp.getInstance().getCurrentActivity(),
                    LoginActivity_.class);
            UedApp.getInstance().getCurrentActivity().startActivity(intent);
            return;
        }

        if (idx == 3) {
            gotoCustomerService();
        } else if (idx == 4) {
            // The share popup is a ShareFragment shown on the current activity's fragment manager
            // under the tag aaa.
            FragmentManager fragmentManager = UedApp.getInstance().getCurrentActivity()
                    .getFragmentManager();
            fragmentManager.beginTransaction().setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            String shareInfo = ResourcesUtils.getString(R.string.share_message1);
            String info1 = ResourcesUtils.getString(R.string.share_message1_1);
            String info2 = ResourcesUtils.getString(R.string.share_message1_2);
            ShareFragment.getInstance(ShareUtils.SHARE_TYPE_HOME, shareInfo, info1, info2).show(
                    fragmentManager, "aaa");
        } else {
            // Indexes 0 to 2 after login, and any other value, reach this branch. The index is
            // passed on as the type_choose extra.
            needToHideText = false;
            Intent intent = new Intent(UedApp.getInstance().getCurrentActivity(),
                    ContentActivity_.class);
           
            intent.putExtra("type_choose", idx);
            UedApp.getInstance().getCurrentActivity().startActivity(intent);
        }

    }

    /**
     * Simulates a tap on button idx, which must be 0 to 4, and needs setView first. After the
     * touch-listener setView clears the click listeners, the tap reaches no onClick.
     */
    public void setPerformClick(int idx) {
        view.findViewById(idArr[idx]).performClick();
    }

    /**
     * Opens the customer-service URL through ACTION_VIEW. For a logged-in user, the member name is
     * URL-encoded as UTF-8 and put into the login form of the URL. If encoding fails, the plain
     * URL is used instead.
     */
    public void gotoCustomerService() {
        String url = ResourcesUtils.getString(R.string.customer_service_url);
        if (UedApp.getInstance().userInfo.hasLogin) {
            String username;
            try {
                username = URLEncoder.encode(UedApp.getInstance().userInfo.getMeneberName(), "utf-8");
                url = ResourcesUtils.getString(R.string.customer_service_url_login, username);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        UedApp.getInstance().getCurrentActivity().startActivity(viewIntent);
    }
}
