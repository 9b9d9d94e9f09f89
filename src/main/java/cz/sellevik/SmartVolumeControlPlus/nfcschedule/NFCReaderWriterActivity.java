/*
 * Dialog-sized activity that waits for an NFC tag and returns its id to its caller. onCreate sizes
 * the window and builds a PendingIntent back to itself, plus intent filters and tech lists.
 * onResume enables foreground dispatch with them and onPause disables it, so tags reach
 * onNewIntent only while this activity is in front. onNewIntent turns the tag id into hex and
 * finishes with RESULT_OK and an NFCItem holding the id and the short name of the first tech. It
 * finishes with RESULT_CANCELED for an empty id or one starting with 80.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

public class NFCReaderWriterActivity extends SherlockActivity implements View.OnClickListener {

	/* ========================================================================
	 * NFC
	 * ======================================================================== */

	private NfcAdapter nfcAdapter;
	/**
	 * Points at this same class with SINGLE_TOP, so a discovered tag is delivered to the running
	 * instance through onNewIntent rather than starting a new one.
	 */
	PendingIntent pendingIntent;

	/**
	 * Filled in onCreate with the NDEF, tag and tech discovery filters, in that order.
	 */
	private IntentFilter[] intentFilters;

	/**
	 * Chosen by API level in onCreate; stays null if building the lists throws.
	 */
	private String[][] techLists;

	/* ========================================================================
	 * Activity
	 * ======================================================================== */

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		setContentView(R.layout.nfc_dialog_add_layout);

		ImageView bigImage = (ImageView) findViewById(R.id.nfcBigImage);
		int bigImageResource = ThemeUtils.getNfcImageResource(this);
		bigImage.setImageResource(bigImageResource);

		int displayHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int displayWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		// dialog width is 95 % of the shorter display side
		int dialogWidth = Math.round(((displayHeight > displayWidth) ? displayWidth : displayHeight) * 0.95f);

		// For a 1080 by 1920 display the shorter side is 1080, giving round(1080 * 0.95) = 1026
		// pixels wide; the height follows the content.
		getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// buttons
		LinearLayout cancelButton = (LinearLayout) findViewById(R.id.cancel_btn);

		cancelButton.setOnClickListener(this);

		// Request code and flags are both 0; the intent's target class is what sends dispatched
		// tags back here.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Setup an intent filter for all MIME based dispatches
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

		// ACTION_TAG_DISCOVERED has no data or tech conditions, so it can match tags the other two
		// filters miss.
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

		IntentFilter techDiscover = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

		try {
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// A checked exception from addDataType is rethrown unchecked, which stops onCreate.
			throw new RuntimeException("fail", e);
		}

		intentFilters = new IntentFilter[] { ndef, tech, techDiscover, };

		try {
			// NfcBarcode exists only from API 17 (JELLY_BEAN_MR1), so the list for older versions
			// leaves it out.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				techLists = new String[][] { new String[] { NfcF.class.getName(),
						IsoDep.class.getName(),
						MifareClassic.class.getName(),
						MifareUltralight.class.getName(),
						NdefFormatable.class.getName(),
						NfcA.class.getName(),
						NfcB.class.getName(),
						Ndef.class.getName(),
						NfcV.class.getName(), }, };
			}
			else {
				techLists = new String[][] { new String[] { NfcF.class.getName(),
						IsoDep.class.getName(),
						MifareClassic.class.getName(),
						MifareUltralight.class.getName(),
						NdefFormatable.class.getName(),
						NfcA.class.getName(),
						NfcB.class.getName(),
						NfcBarcode.class.getName(),
						Ndef.class.getName(),
						NfcV.class.getName()}, };
			}
		} catch (Exception e) {
			// On failure techLists stays null and is passed that way to enableForegroundDispatch.
			Log.e("SVC", "error while search nfc classes, please contact developer", e);
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onPause() {
		super.onPause();
		// Foreground dispatch has to be disabled before the activity leaves the foreground; it
		// pairs with the enable call in onResume.
		nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		// Uses the pending intent, filters and tech lists built in onCreate, so onCreate must have
		// run first.
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
	}

	@Override
	@SuppressLint("NewApi")
	public void onNewIntent(Intent intent) {

		// will detect non-NDEF cards too
		Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		Log.e("TAG", "writable" + nfcTag.toString());

		// The first tech entry is a full class name such as android.nfc.tech.NfcA; splitting on
		// dots and taking the last piece gives NfcA.
		String[] nfcTypes = nfcTag.getTechList()[0].split("\\.");
		String tech = null;
		if (nfcTypes.length > 0) {
			tech = nfcTypes[nfcTypes.length - 1];
		}
		Log.e("TAG", "tech " + tech);

		byte[] nfcTagId = nfcTag.getId();

		// An empty id ends with RESULT_CANCELED, the same as the 80 prefix below.
		if (nfcTagId.length > 0) {
			String nfcTagIdHex = bytesToHex(nfcTagId);

			// Ids whose first byte is 0x80 are refused: bytes 0x80 0x1A give the hex string 801A
			// and the activity cancels.
			if (nfcTagIdHex.substring(0, 2).equals("80")) {
				setResult(Activity.RESULT_CANCELED, null);
				this.finish();
			} else {
				Log.i("id", "lol " + bytesToHex(nfcTagId));

				NFCItem nfcItem = new NFCItem();
				nfcItem.tagId = nfcTagIdHex;
				// extraData carries the short tech name computed above.
				nfcItem.extraData = tech;

				Intent iResult = new Intent();
				// extra_nfc_id is the key NFCOverviewListFragment reads for request 8894.
				iResult.putExtra("extra_nfc_id", nfcItem);

				setResult(Activity.RESULT_OK, iResult);
				this.finish();
			}
		} else {

			setResult(Activity.RESULT_CANCELED, null);
			this.finish();
		}
	}

	/**
	 * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xFF turns signed
	 * bytes into 0 to 255: byte -1 gives v = 255 and FF, byte 0x0A gives 0A. An empty array gives
	 * an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_DIGITS[v >>> 4];
			hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(hexChars);
	}
	/**
	 * Indexed by nibble value 0 to 15.
	 */
	protected final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/* ========================================================================
	 * OnClick Listener
	 * ======================================================================== */

	@Override
	public void onClick(View v) {
		// The cancel button is the only view registered with this listener; finishing without
		// setResult leaves the result as RESULT_CANCELED.
		this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		com.google.a.a.a.n.a().a(this);

		// The same API 10 (GINGERBREAD_MR1) check guards the matching call in onStop.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this, "YOUR_FLURRY_API_KEY");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		com.google.a.a.a.n.a().b(this);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this);
		}
	}

}
