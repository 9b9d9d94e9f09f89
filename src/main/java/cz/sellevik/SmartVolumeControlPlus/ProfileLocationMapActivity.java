/*
 * Shows a full-window map with themed icons, zoom controls, a satellite toggle and OK/Cancel
 * buttons. When the intent carries a positive "selected_radius", a radius circle of that size is
 * drawn on the map. The click and check listeners each receive this activity. The home menu item
 * is handled here by finishing the activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.a.a.a;
import com.actionbarsherlock.app.SherlockMapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class ProfileLocationMapActivity extends SherlockMapActivity {

	MapView map;

	private ToggleButton satelliteToggle;
	private LinearLayout okButton;
	private LinearLayout cancelButton;
	private RadiusOverlay radiusOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RateDialogHelper.recordLaunch(this);
		LanguageHelper.applyLanguage(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.map_activity_layout);

		//init UI
		TextView title = (TextView) findViewById(R.id.title);
		map = (MapView) findViewById(R.id.location_map);
		satelliteToggle = (ToggleButton) findViewById(R.id.location_map_satellite);
		okButton = (LinearLayout) findViewById(R.id.ok_btn);
		cancelButton = (LinearLayout) findViewById(R.id.cancel_btn);

		Typeface regularRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

		title.setTypeface(regularRoboto);
		satelliteToggle.setTypeface(regularRoboto);
		((TextView) okButton.getChildAt(0)).setTypeface(regularRoboto);
		((TextView) cancelButton.getChildAt(0)).setTypeface(regularRoboto);

		// The theme id is looked up once and reused for the title icon, the toggle and the centre
		// marker.
		int theme = ThemeUtils.getThemeId(this);
		((ImageView) findViewById(R.id.title_icon)).setImageResource(ThemeUtils.getActionBarIcon(theme));
		ThemeUtils.applyTheme(this, (ToggleButton) findViewById(R.id.location_map_satellite), theme);
		((ImageView) findViewById(R.id.location_map_center)).setImageResource(ThemeUtils.getCenterIconRes(theme));

		//zoom controls
		LinearLayout zoomView = (LinearLayout) findViewById(R.id.location_map_zoom);
		// The map's own zoom controls are placed inside the layout container instead of floating
		// over the map.
		zoomView.addView(map.getZoomControls(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		map.displayZoomControls(true);

		//display radius overlay if it was passed from intent
		int radius = getIntent().getIntExtra("selected_radius", -1);
		// The default of -1, and also zero, skips the overlay, so radiusOverlay stays null.
		if (radius > 0) {
			List<Overlay> overlays = map.getOverlays();
			radiusOverlay = new RadiusOverlay(this, radius);
			overlays.add(radiusOverlay);
		}

		//setup listeners
		cancelButton.setOnClickListener(new MapCancelClickListener(this));
		okButton.setOnClickListener(new MapOkClickListener(this));
		// Synced before the listener is attached, so the initial state does not trigger it.
		satelliteToggle.setChecked(map.isSatellite());
		satelliteToggle.setOnCheckedChangeListener(new MapSatelliteCheckListener(this));
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			// Home closes the screen. Any other item goes to the superclass.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop. The second call runs only on API level 10 and above.
		com.google.a.a.a.n.a().a(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			a.a(this, "YOUR_API_KEY");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.a.a.a.n.a().b(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			a.a(this);
		}
	}
}
