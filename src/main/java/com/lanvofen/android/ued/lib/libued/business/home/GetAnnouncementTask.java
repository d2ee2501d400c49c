/*
 * Repeatedly triggers an announcement request at a fixed interval while the task is running. The
 * background thread only loops: it publishes progress and then sleeps for the configured period.
 * Each progress publication makes the request on the thread that AsyncTask uses for progress
 * updates. The loop ends only when another caller sets allowRuning to false.
 */
package com.lanvofen.android.ued.lib.libued.business.home;

import android.os.AsyncTask;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.data.AnnouncementData;

public class GetAnnouncementTask extends AsyncTask<Void, Integer, Void>
{
    /**
     * Checked once per loop iteration, so after it is cleared one more sleep of up to
     * announcementPeriod can pass before the task finishes.
     */
    public boolean allowRuning = true;
    /**
     * Interval in milliseconds, as passed to Thread.sleep. A zero value would make the loop
     * publish without pausing.
     */
    private long announcementPeriod;
    
    public GetAnnouncementTask(long announcementPeriod)
    {    
        this.announcementPeriod = announcementPeriod;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        while (allowRuning)
        {
            try
            {
                // Progress is published before sleeping, so the first request goes out as soon as
                // the task starts rather than after one period.
                publishProgress(1);
                Thread.sleep(announcementPeriod);
            }
            catch (InterruptedException e)
            {
                // An interrupt only cuts the current sleep short; the loop then goes on, and only
                // allowRuning can end it.
                e.printStackTrace();
            }
        }
        return null;
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        // The progress value is ignored; each update simply sends a fresh AnnouncementData request
        // through the shared HTTP client.
        HTTPClient.getClient().request(new AnnouncementData());
    }
    
    @Override
    protected void onPostExecute(Void para)
    {}
}
