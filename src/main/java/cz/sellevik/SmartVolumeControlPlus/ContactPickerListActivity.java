/*
 * Lists the phone's contacts with a search box and returns a choice to the caller. In
 * single-choice mode a click looks up the contact's numbers and ends the activity with one of
 * them. In multi-choice mode, set by an intent extra, OK and Cancel buttons appear and preselected
 * contacts go to the adapter and are kept across recreation. Contacts load in a ContactsLoadTask
 * that calls back onLoadFinished, and a PROFILE_ID extra adds that profile's unlisted contacts
 * that are missing from the phone.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ContactPickerListActivity extends ListActivity implements LoadCallback {
	ContactPickerAdapter contactAdapter;
	EditText searchBox;
	private ProgressBar searchProgress;
	private LinearLayout buttonLayout, okButton, cancelButton;
	/**
	 * Set to the live activity in onCreate and cleared in onDestroy; this class uses it for
	 * database and content resolver calls.
	 */
	public static Context instance = null;
	
	/**
	 * Kept so onDestroy can cancel the load if it is still running.
	 */
	private ContactsLoadTask loadTask = null;
	
	private boolean multiChoice = false;
	
	private int profileId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LanguageHelper.applyLanguage(this);

		instance = this;
		
		setContentView(R.layout.contact_picker_layout);
		
		// Any exit other than finishWithNumber therefore reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		searchBox = (EditText) findViewById(R.id.contact_picker_search);
		searchProgress = (ProgressBar) findViewById(R.id.contact_picker_search_progress);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		okButton = (LinearLayout) findViewById(R.id.ok_btn);
		cancelButton = (LinearLayout) findViewById(R.id.cancel_btn);
		
		Typeface regularFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface lightFont = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		tvTitle.setTypeface(regularFont);
		searchBox.setTypeface(lightFont);
		((TextView) findViewById(android.R.id.empty)).setTypeface(lightFont);
		((TextView) okButton.getChildAt(0)).setTypeface(regularFont);
		((TextView) cancelButton.getChildAt(0)).setTypeface(regularFont);
		findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		
		int theme = ThemeUtils.getThemeId(this);
		ThemeUtils.applyTheme(this, searchBox, theme);
		((ImageView) findViewById(R.id.title_icon)).setImageResource(ThemeUtils.getActionBarIcon(theme));
		
		ArrayList<Contact> selectedContacts = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			multiChoice = extras.getBoolean("extra_multichoise", false);
			if (multiChoice)
			{
				selectedContacts = extras.getParcelableArrayList("extra_contacts");
				
				buttonLayout.setVisibility(View.VISIBLE);
				// On recreation the saved list replaces the one from the intent, so selections the
				// user changed survive a rotation, for example.
				if (savedInstanceState != null)
					selectedContacts = savedInstanceState.getParcelableArrayList("extra_contacts");
			}
		}
		else
			Log.v("contactpickerlistactivity", " extras null");
		
		contactAdapter = new ContactPickerAdapter(this, multiChoice, selectedContacts);
		
		setListAdapter(contactAdapter);
		
		// This activity serves as both the context and the LoadCallback, so onLoadFinished below
		// runs when loading ends.
		loadTask = new ContactsLoadTask(this, this, contactAdapter);
		loadTask.execute();
		
		getListView().setDivider(getResources().getDrawable(R.drawable.section_divider));
		
		searchBox.addTextChangedListener(new SearchTextWatcher(this));
		
		searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		okButton.setOnClickListener(new DoneClickListener(this));
		
		// unlisted contacts of the profile that are not found in the phone's contacts
		ArrayList<Contact> addContacts = new ArrayList<Contact>();
		ArrayList<Contact> supportedContacts = new ArrayList<Contact>();
		
		
		if (extras != null && extras.containsKey("PROFILE_ID"))
		{
			int profileId;
			Profile profile;
			profileId = extras.getInt("PROFILE_ID");
			this.profileId = profileId;
			try {
				profile = ProfileDatabase.getProfile(instance, this.profileId);
			} catch(SQLiteException ex) {
				
				Toast.makeText(this, R.string.contact_load_error, Toast.LENGTH_LONG).show();
				// Returning here skips the unlisted contacts and leaves
				// ContactPickerAdapter.multiSelect unchanged.
				return;
			}
			// The boolean passed to getContacts depends only on whether the profile's ring volume
			// is above zero, the same test that sets multiSelect below.
			if (profile.ringVolume>0)
				addContacts.addAll(ProfileDatabase.getContacts(instance, profileId, false, null));
			else
				addContacts.addAll(ProfileDatabase.getContacts(instance, profileId, true, null));
			
			for (Contact contact : addContacts)
			{
				// Only unlisted contacts are checked: the display name goes through a PhoneLookup
				// filter, and the contact is kept only when the lookup returns no rows.
				if(contact.unlisted) {
					String selection = null;
					String[] projectionLookup = new String[] {
							ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup._ID
						};
					final Uri filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(contact.displayName));
					Cursor cursor = instance.getContentResolver().query(filterUri,projectionLookup, selection,
							null, null);					
					
					if (cursor.moveToFirst()) {
					} else {
						supportedContacts.add(contact);
					}
				}
			}
			
			// multiSelect is static, so the value set here stays on the adapter class after this
			// activity ends.
			if (profile.ringVolume>0)
				ContactPickerAdapter.multiSelect = true;
			else
				ContactPickerAdapter.multiSelect = false;
			
			contactAdapter.addContacts(supportedContacts);			
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// cancel(true) may interrupt the load's worker thread; a task that has already finished is
		// left alone.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
			loadTask.cancel(true);
		
		instance = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		
		// State is saved only in multi-choice mode, and onCreate reads the saved contacts back
		// only in that mode too.
		if (this.multiChoice)
		{
			bundle.putParcelableArrayList("extra_contacts", contactAdapter.getSelectedContacts());
			bundle.putInt("PROFILE_ID", profileId);
		}
	}
	
	@Override
	public void onLoadFinished()
	{
		// Once loading ends, the progress bar is hidden and the search box becomes editable and
		// focusable.
		searchProgress.setVisibility(View.GONE);
		searchBox.setEnabled(true);
		searchBox.setClickable(true);
		searchBox.setFocusable(true);			
		searchBox.setFocusableInTouchMode(true);
	}
	
	@Override
	public void onListItemClick(ListView l, View itemView, int position, long id) {
		// The launch is recorded for every click, in either mode.
		RateDialogHelper.recordLaunch(this);
		Contact contact = (Contact) contactAdapter.getItem(position);

		// Only single-choice mode picks a number; in multi-choice mode this method does nothing
		// further.
		if (!multiChoice)
		{
			// Every number stored for this contact id is appended to the contact's phoneNumbers
			// list.
			Cursor cursor = instance.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", 
					new String[] { String.valueOf(contact.contactId) }, 
					null);
			if (cursor != null)
			{
				int phoneNumberColumnId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				while(cursor.moveToNext())
					contact.phoneNumbers.add(cursor.getString(phoneNumberColumnId));
				cursor.close();
			}
			
			// Two or more numbers open a choice dialog, exactly one finishes at once, and none
			// shows a toast while the picker stays open.
			if (contact.phoneNumbers.size() > 1)
			{
				// let the user choose one of the numbers, shown with the dialog theme
				final CharSequence[] items = new CharSequence[contact.phoneNumbers.size()];
				for (int i = 0; i < items.length; i++)
				{
					items[i] = contact.phoneNumbers.get(i);
				}
				ContextThemeWrapper telephoneDialogThemeContextWrapper = new ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog);
				AlertDialog.Builder moreNumbersDialog = new AlertDialog.Builder(telephoneDialogThemeContextWrapper);
				moreNumbersDialog.setTitle(R.string.pref_profile_forwarding_contact_more_numbers_title);
				// The listener gets the same items array, so the picked index maps to its number
				// string.
				moreNumbersDialog.setItems(items, new RingtoneChoiceListener(this, items));
					
				
				moreNumbersDialog.show();
			}
			else if (contact.phoneNumbers.size() == 1)
				finishWithNumber(contact.phoneNumbers.get(0));
			else
				Toast.makeText(this, R.string.pref_profile_forwarding_contact_no_number_msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns the chosen number under "extra_phone_number" with RESULT_OK, replacing the cancelled
	 * default, and closes the activity.
	 */
	final void finishWithNumber(String number)
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("extra_phone_number", number);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		
		com.google.a.a.a.n.a().a(this);
		
		// GINGERBREAD_MR1 is API level 10; onStop uses the same test, so the two calls stay
		// paired.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
			com.a.a.a.a(this, "YOUR_API_KEY");
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		com.google.a.a.a.n.a().b(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
			com.a.a.a.a(this);
	}
	
	
}
