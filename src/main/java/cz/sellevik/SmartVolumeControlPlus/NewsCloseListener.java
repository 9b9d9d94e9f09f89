/*
 * Click handler that closes the news activity by calling finish on it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class NewsCloseListener implements View.OnClickListener {
    final NewsActivity activity;

    NewsCloseListener(NewsActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
