/*
 * Host side of LocationTask. It supplies the status view and receives either the found location or
 * a failure.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;
import android.widget.TextView;

public interface LocationTaskHost {

	// this is called in onPreExecute
	TextView getStatusView();

	void onSearchStarted();

	void onLocationFound(Location loc);

	void onSearchFailed();
}
