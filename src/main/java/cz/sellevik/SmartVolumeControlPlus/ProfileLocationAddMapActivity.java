/*
 * Lets the user pick a point and radius on a map, either for a new profile location or for editing
 * one passed in as "intent_edit_location". The latitude and longitude fields hold the chosen point
 * in decimal degrees, and updateCoordinates pushes them to the status label and the map centre.
 * They are set from the intent, from a location search (through the LocationTaskHost callbacks) or
 * from a result with request code 54321. Each listener object is given this activity and works
 * through its package-visible fields, such as the seek bar, radius overlay, edit state and running
 * task.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.a.a.a;
import com.actionbarsherlock.app.SherlockMapActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class ProfileLocationAddMapActivity extends SherlockMapActivity implements LocationTaskHost {

	MapView map;

	EditText locationNameEdit;
	private TextView radiusValue;
	private Button radiusUnitsButton;
	SeekBar radiusSeekBar;
	private TextView statusLabel;
	private Button findMeButton;
	ProgressBar findingProgress;
	private ToggleButton satelliteToggle;
	private ImageView centerImage;
	private LinearLayout okButton;
	private LinearLayout cancelButton;
	private LinearLayout deleteButton;

	/**
	 * Null means add mode. editPosition and editProfileId keep -1 in add mode, or when the intent
	 * lacks those extras.
	 */
	ProfileLocation editLocation = null;
	int editPosition = -1;
	int editProfileId = -1;

	/**
	 * Point in decimal degrees. updateCoordinates converts it to whole microdegrees for GeoPoint.
	 */
	private double latitude;
	private double longitude;

	RadiusOverlay radiusOverlay;

	/**
	 * Stays null until something assigns it. onDestroy cancels it if it is still running.
	 */
	LocationTask locationTask = null;

	/**
	 * Read from preferences in onCreate. Any value other than 0 or 1 makes updateRadiusLabel leave
	 * both the label and the units button untouched.
	 */
	int radiusUnits;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RateDialogHelper.recordLaunch(this);
		LanguageHelper.applyLanguage(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.location_add_map_layout);
		// Needs the inflated root view, so it must follow setContentView.
		ThemeUtils.applyTheme(this, R.layout.location_add_map_layout, findViewById(R.id.root));
		
		Intent intent = getIntent();
		// Returns null when the extra is absent, and that null selects add mode for the rest of
		// onCreate.
		editLocation = intent.getParcelableExtra("intent_edit_location");
		if (editLocation != null) {
			editPosition = intent.getIntExtra("intent_edit_location_pos", -1);
			editProfileId = intent.getIntExtra("intent_edit_location_profile_id", -1);
		}

		//init UI
		TextView title = (TextView) findViewById(R.id.title);
		locationNameEdit = (EditText) findViewById(R.id.location_name_edit);
		TextView radiusLabel = (TextView) findViewById(R.id.location_radius_label);
		radiusValue = (TextView) findViewById(R.id.location_radius_value);
		radiusUnitsButton = (Button) findViewById(R.id.location_radius_units_btn);
		radiusSeekBar = (SeekBar) findViewById(R.id.location_radius_seekbar);
		statusLabel = (TextView) findViewById(R.id.location_status_label);
		findMeButton = (Button) findViewById(R.id.location_find_me);
		findingProgress = (ProgressBar) findViewById(R.id.location_finding_progress);
		map = (MapView) findViewById(R.id.location_map);
		satelliteToggle = (ToggleButton) findViewById(R.id.location_map_satellite);
		centerImage = (ImageView) findViewById(R.id.location_map_center);
		// Edit mode uses the second button row, which has a delete button. Add mode hides that row
		// and uses the first row, which has none.
		if (editLocation != null) {
			okButton = (LinearLayout) findViewById(R.id.ok_btn_2);
			cancelButton = (LinearLayout) findViewById(R.id.cancel_btn_2);
			deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
			findViewById(R.id.buttons_1).setVisibility(View.GONE);
			title.setText(R.string.location_edit_dialog_map_label);
		} else {
			okButton = (LinearLayout) findViewById(R.id.ok_btn_1);
			cancelButton = (LinearLayout) findViewById(R.id.cancel_btn_1);
			deleteButton = null;
			findViewById(R.id.buttons_2).setVisibility(View.GONE);
			title.setText(R.string.location_add_dialog_map_label);
		}

		Typeface regularRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface lightRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

		title.setTypeface(regularRoboto);
		locationNameEdit.setTypeface(lightRoboto);
		radiusLabel.setTypeface(lightRoboto);
		radiusValue.setTypeface(regularRoboto);
		radiusUnitsButton.setTypeface(regularRoboto);
		statusLabel.setTypeface(lightRoboto);
		findMeButton.setTypeface(regularRoboto);
		satelliteToggle.setTypeface(regularRoboto);
		((TextView) okButton.getChildAt(0)).setTypeface(regularRoboto);
		((TextView) cancelButton.getChildAt(0)).setTypeface(regularRoboto);
		// deleteButton is null in add mode, so the guard is needed.
		if (deleteButton != null) ((TextView) deleteButton.getChildAt(0)).setTypeface(regularRoboto);

		//setup radius overlay on map
		List<Overlay> overlays = map.getOverlays();
		// The starting radius of 50 matches the seek bar progress set just below.
		radiusOverlay = new RadiusOverlay(this, 50);
		overlays.add(radiusOverlay);

		radiusSeekBar.setOnSeekBarChangeListener(new LocationRadiusListener(this));
		// Set after the listener is attached. The progress changes from its default, so the
		// listener sees the starting value.
		radiusSeekBar.setProgress(50);
		cancelButton.setOnClickListener(new LocationCancelListener(this));
		okButton.setOnClickListener(new LocationSaveListener(this));
		if (deleteButton != null) {
			if (editLocation != null) {
				deleteButton.setVisibility(View.VISIBLE);
			}
			deleteButton.setOnClickListener(new LocationDeleteListener(this));
		}

		// Synced before the listener is attached, so setting the initial state does not fire the
		// listener.
		satelliteToggle.setChecked(map.isSatellite());
		satelliteToggle.setOnCheckedChangeListener(new SatelliteCheckListener(this));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Read only after the seek bar's first change, so the label is refreshed again below in
		// the preferred units.
		radiusUnits = prefs.getInt("pref_gps_profiles_radius_units", 0);

		updateRadiusLabel(radiusSeekBar.getProgress());

		radiusUnitsButton.setOnClickListener(new UnitsClickListener(this));
		findMeButton.setOnClickListener(new FindMeClickListener(this));
		centerImage.setOnClickListener(new CenterClickListener(this));

		//update for edit or default mode
		if (editLocation != null) {
			//if editing, fill in the details
			locationNameEdit.setText(editLocation.label);
			// In edit mode the saved radius replaces the default of 50 through the seek bar
			// listener.
			radiusSeekBar.setProgress(editLocation.radius);
			latitude = editLocation.latitude;
			longitude = editLocation.longitude;
			// Keeps the soft keyboard closed when the form opens already filled in.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			//otherwise take the current map center
			GeoPoint p = map.getMapCenter();
			// GeoPoint stores microdegrees. For example, 50123456 becomes 50.123456.
			latitude = ((double)p.getLatitudeE6()) / 1e6;
			longitude = ((double)p.getLongitudeE6()) / 1e6;
		}
		// Both modes end here, so the map is centred and the label shows the starting point.
		updateCoordinates();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the toggle with the map mode each time the activity returns to the foreground.
		satelliteToggle.setChecked(map.isSatellite());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A search still in progress is cancelled with interruption so it does not outlive the
		// activity. A finished task is left alone.
		if (locationTask != null) {
			if (locationTask.getStatus() != AsyncTask.Status.FINISHED) {
				locationTask.cancel(true);
			}
		}
	}

	/**
	 * Required by MapActivity. No route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	// 0 = meters, 1 = yards
	void updateRadiusLabel(int radius) {
		if (radiusUnits == 0) {
			radiusUnitsButton.setText(R.string.location_radius_units_meters_label);
			radiusValue.setText(String.valueOf(radius));
			radiusValue.append(" ");
			radiusValue.append(getString(R.string.location_radius_units_m_label));
		} else if (radiusUnits == 1) {
			radiusUnitsButton.setText(R.string.location_radius_units_yards_label);
			// The radius is always in metres, and only the display is converted. For example, 100
			// m × 1.0936133 = 109.36, which rounds to 109 yd.
			int radiusYards = Math.round(radius * 1.0936133f);
			radiusValue.setText(String.valueOf(radiusYards));
			radiusValue.append(" ");
			radiusValue.append(getString(R.string.location_radius_units_yd_label));
		}
	}

	//location task host

	@Override
	public TextView getStatusView() {
		// Called by the search to get the label it writes progress into. As a side effect it shows
		// the spinner in place of the centre marker.
		findingProgress.setVisibility(View.VISIBLE);
		centerImage.setVisibility(View.INVISIBLE);
		return statusLabel;
	}

	@Override
	public void onSearchStarted() {
		// Brings back the centre marker and removes the spinner that getStatusView showed.
		centerImage.setVisibility(View.VISIBLE);
		findingProgress.setVisibility(View.GONE);
	}

	@Override
	public void onLocationFound(android.location.Location result) {
		// The found fix becomes the chosen point. The map is recentred and then zoomed to level
		// 16.
		latitude = result.getLatitude();
		longitude = result.getLongitude();
		updateCoordinates();
		//change zoom
		map.getController().setZoom(16);
	}

	@Override
	public void onSearchFailed() {
		// Replaces the coordinates text. The stored latitude and longitude stay as they were.
		statusLabel.setText(R.string.location_error_search_msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 54321 is handled. On a result other than OK the point is unchanged,
		// but the map is still recentred on it.
		if (requestCode == 54321) {
			if (resultCode == RESULT_OK) {
				ProfileLocation selectedLocation = data.getParcelableExtra("selected_location");
				latitude = selectedLocation.latitude;
				longitude = selectedLocation.longitude;
			}
			updateCoordinates();
		}
	}


	private void updateCoordinates() {
		StringBuilder info = new StringBuilder();
		// Produces text such as "GPS: 50.08 - 14.42".
		info.append("GPS: ").append(latitude);
		info.append(" - ").append(longitude);
		statusLabel.setText(info);

		// The int cast truncates toward zero. For example, 14.4213789 × 1E6 becomes 14421378.
		GeoPoint p = new GeoPoint((int) (latitude  * 1E6), (int) (longitude * 1E6));

		MapController controller = map.getController();
		// setCenter moves the map at once, and animateTo then targets the same point.
		controller.setCenter(p);
		controller.animateTo(p);
		map.invalidate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the matching calls in onStop.
		com.google.a.a.a.n.a().a(this);
		// This step runs only on API level 10 (GINGERBREAD_MR1) and above, and onStop uses the
		// same check.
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
