/*
 * Launches the home screen and waits for the second seeded announcement to reach the marquee, then
 * checks that the text starts with the first one followed by two tabs.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Seed;

public class HomeStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheServersAnnouncements() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        TextView marquee = home.findViewById(R.id.announcement_info);
        waitFor(() -> marquee.getText().toString().contains(Seed.ANNOUNCEMENTS[1]));
        assertTrue(marquee.getText().toString().startsWith(Seed.ANNOUNCEMENTS[0] + "\t\t"));
    }
}
