package com.actionbarsherlock.app;

import com.google.android.maps.MapActivity;

/**
 * Stand-in for ActionBarSherlock's map activity, which 4.4.0's AAR leaves out because it needs
 * the Maps v1 library (see com.google.android.maps here): a plain map activity with the two
 * members the app calls.
 */
public abstract class SherlockMapActivity extends MapActivity {

    public void requestWindowFeature(long featureId) {
        // Uses the platform's request, not ActionBarSherlock's own feature handling.
        requestWindowFeature((int) featureId);
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        return false;
    }
}
