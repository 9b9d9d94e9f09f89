/*
 * Feeds the contact picker list from three lists. contacts holds every loaded contact, sorted.
 * shownContacts holds those matching the current filter. preselected holds the caller's earlier
 * choices. addContacts merges preselected flags into new contacts, sorts them and reapplies the
 * filter. getView binds a row either with checkboxes or with a plain row click.
 * getSelectedContacts gathers the chosen contacts, adds preselected ones that were not reloaded,
 * and fills in each contact's phone numbers and custom ringtone.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ContactPickerAdapter extends BaseAdapter
{
	/**
	 * This field is static, so every adapter instance shares it. It chooses which checkbox getView
	 * shows and which tap cycle ContactCheckClickListener uses.
	 */
	public static boolean multiSelect = false;
	/**
	 * The last filter is kept so addContacts can reapply it when more contacts arrive.
	 */
	private String filterText = "";
	Context context;
	ArrayList<Contact> contacts;
	/**
	 * This is the caller's own list object, not a copy. Removals made here and in
	 * ContactCheckClickListener change the caller's list.
	 */
	ArrayList<Contact> preselected;
	/**
	 * getCount, getItem and getItemId all index this list, so list positions refer to the filtered
	 * view rather than to contacts.
	 */
	ArrayList<Contact> shownContacts;
	private boolean showChecks = false;
	private Typeface typeface;
	private int style;

	public ContactPickerAdapter(Context context, boolean withCheckboxes, ArrayList<Contact> selected)
	{
		this.context = context;
		this.showChecks = withCheckboxes;
		preselected = selected;
		if (preselected != null)//drop preselected contacts with a negative id
		{
			for (Iterator<Contact> iterator = preselected.iterator(); iterator.hasNext();)
			{
				Contact contact = iterator.next();
				if (contact.contactId < 0)
				{
					iterator.remove();
				}
			}
		}
		this.contacts = new ArrayList<Contact>();
		this.shownContacts = new ArrayList<Contact>();
		// The font is loaded once per adapter and applied to the name and number text of every
		// row.
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf"); //$NON-NLS-1$
		style = ThemeUtils.getThemeId(this.context);
	}

	@Override
	public int getCount()
	{
		return shownContacts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return shownContacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return shownContacts.get(position).contactId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Contact contact = shownContacts.get(position);

		View view;
		// The theme is applied only when a row is inflated. A recycled row keeps the theme it
		// already has.
		if (convertView == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.contact_picker_item_layout, null);
			ThemeUtils.applyTheme(context, view, style, true);
			CheckBox chbox = (CheckBox) view.findViewById(R.id.contact_chbox);
			ThemeUtils.applyTheme(context, chbox, style);
		}
		else
		{
			view = convertView;
		}

		ImageView photo = (ImageView) view.findViewById(R.id.contact_photo);
		TextView title = (TextView) view.findViewById(R.id.contact_name);
		TextView source = (TextView) view.findViewById(R.id.contact_number);
		CheckBox loudchbox = (CheckBox) view.findViewById(R.id.loud_chbox);
		CheckBox silentcheck = (CheckBox) view.findViewById(R.id.silent_chbox);
		CheckBox vibrate = (CheckBox) view.findViewById(R.id.vibrate_chbox);
		ImageView spacer = (ImageView) view.findViewById(R.id.section_spacer);

		title.setTypeface(typeface);
		source.setTypeface(typeface);

		if (showChecks)
		{
			// Single-select shows the loud box and multi-select shows the silent box; both reflect
			// checked. The listener is cleared before setChecked, so no listener left on a
			// recycled view fires during binding.
			if (!multiSelect)
			{
				loudchbox.setOnCheckedChangeListener(null);
				loudchbox.setVisibility(View.VISIBLE);
				loudchbox.setChecked(contact.checked);
			}
			else
			{
				silentcheck.setOnCheckedChangeListener(null);
				silentcheck.setVisibility(View.VISIBLE);
				silentcheck.setChecked(contact.checked);
			}
			
			vibrate.setOnCheckedChangeListener(null);
			vibrate.setVisibility(View.VISIBLE);
			vibrate.setChecked(contact.starred);
			
			view.setOnClickListener(null);
			// A new listener is made on each bind so it captures the position this recycled view
			// now shows.
			view.setOnClickListener(new ContactCheckClickListener(this, position));
		}
		else
		{
			view.setOnClickListener(new ContactRowClickListener(this, position));
		}

		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.contactId);

		if (context == null)
		{
			return null;
		}

		// The photo is loaded again on every bind and stored on the contact.
		contact.photo = ContactsLoadTask.loadContactPhoto(context.getContentResolver(), contactUri);

		if (contact.photo != null)
		{
			photo.setImageBitmap(contact.photo);

			if (!contact.selected)
			{
				photo.setBackgroundResource(R.drawable.contact_picture_frame);
			}
		}
		else
		{
			photo.setImageResource(R.drawable.ic_contact_picture);
			photo.setBackgroundDrawable(null);
		}

		title.setText(contact.displayName);

		// The contact's lookupUri text is shown as the second line. A null value shows the
		// no-phones label instead.
		if (contact.lookupUri != null)
		{
			source.setText(contact.lookupUri);
		}
		else
		{
			source.setText(R.string.contact_picker_no_phones_label);
		}

		// The spacer starts hidden. It is shown below the last favorite that is followed by a
		// non-favorite, or the last selected contact followed by an unselected one. For example,
		// with favorites A and B followed by C, the spacer shows on B's row.
		spacer.setVisibility(View.GONE);

		// The last row has no following contact, so it never shows a spacer.
		if (position != (shownContacts.size() - 1))
		{
			Contact nextContact = shownContacts.get(position + 1);

			if (contact.favorite && !nextContact.favorite)
			{
				spacer.setVisibility(View.VISIBLE);
			}

			if (contact.selected && !nextContact.selected)
			{
				spacer.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}
	
	@SuppressLint("DefaultLocale")
	public void setFilter(String filter)
	{
		filterText = filter;
		if (!filter.equals(""))
{
			ArrayList<Contact> filtered = new ArrayList<Contact>();
			filter = VolumeUtils.removeDiacritics(filter.toLowerCase());

			for (Contact c : contacts)
			{
				String contactName = VolumeUtils.removeDiacritics(c.displayName.toLowerCase());

				String[] names = contactName.split("\\s+"); //$NON-NLS-1$

				for (String name : names)
				{
					if (name.startsWith(filter))
					{
						filtered.add(c);
						break;
					}
				}
			}

			shownContacts = filtered;
			notifyDataSetChanged();
		}
		else
{
			// With an empty filter, shownContacts is the same list object as contacts, so contacts
			// added later appear without rebuilding.
			shownContacts = contacts;
			notifyDataSetChanged();
		}
	}

	public void addContacts(ArrayList<Contact> contacts)
	{
		// The merge runs only when checkboxes are shown and a preselected list exists. A matching
		// contact that is not already selected takes the preselected flags and is marked favorite,
		// and the preselected entry is marked checked.
		if (showChecks && preselected != null)
		{
			for (Contact contact : contacts)
			{
				for (Contact presel : preselected)
				{
					if (contact.contactId == presel.contactId)
					{
						if (!contact.selected)
						{
							contact.checked = presel.checked;
							contact.starred = presel.starred;
							contact.favorite = true;
							presel.checked = true;
						}
						break;
					}
				}
			}
		}

		this.contacts.addAll(contacts);

		// The sort uses Contact's natural ordering and is skipped for zero or one contact.
		if (this.contacts != null && this.contacts.size() > 1)
		{
			Collections.sort(this.contacts);
		}

		// Reapplying the stored filter rebuilds shownContacts, so the new contacts appear under
		// the current search.
		setFilter(filterText);
	}

	public ArrayList<Contact> getSelectedContacts()
	{
		// Example: a loaded contact 5 is checked, and preselected holds 5 and a starred 9. The
		// result is the loaded 5 and the preselected 9, because preselected duplicates are matched
		// by contactId.
		ArrayList<Contact> selectedAll = new ArrayList<Contact>();
		for (Contact contact : contacts)
		{
			if (contact.checked || contact.starred)
			{
				Log.i("svc-contact","selectedALL pridat :" + contact.displayName); //$NON-NLS-1$
				selectedAll.add(contact);
			}
		}

		if (preselected != null)
		{
			for (Contact prevContact : preselected)
			{
				Log.i("svc-contact","predvybrany :" + prevContact.displayName); //$NON-NLS-1$
				boolean shouldAdd = true;

				for (Contact newContact : selectedAll)
				{
					if (prevContact.contactId == newContact.contactId)
					{
						Log.w("svc-contact", "test oproti: " + newContact.displayName);
						shouldAdd = false;
						break;
					}
				}
				
				if (shouldAdd && (prevContact.checked || prevContact.starred))
				{
					selectedAll.add(prevContact);
				}
			}
		}
		// When a contact's custom ringtone equals the stored silent-ring URI, the ringtone saved
		// in ProfileDatabase for that contact is reported instead. The default string is used when
		// no silent-ring URI is stored.
		String silentRingPath = PreferenceManager.getDefaultSharedPreferences(context).getString("silent_ring_uri", "null");
		// obtain all numbers for the contacts
		for (Contact contact: selectedAll)
		{
			final Cursor phones =
					context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID + "=?",
							new String[] { String.valueOf(contact.contactId) }, null);

			// A null phone cursor returns null for the whole selection, so callers must handle a
			// null result.
			if (phones == null)
			{
				return null;
			}

			final int numberIndex = phones.getColumnIndex(Phone.NUMBER);

			while (phones.moveToNext())
			{
				// Numbers are appended to whatever phoneNumbers the contact already holds.
				contact.phoneNumbers.add(phones.getString(numberIndex));
			}

			phones.close();
			final Cursor ringtones = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {  Contacts.CUSTOM_RINGTONE }, Contacts._ID + "=?",
					new String[] { String.valueOf(contact.contactId) }, null);
			String ringPath=null;

			final int ringIndex = ringtones.getColumnIndex(Contacts.CUSTOM_RINGTONE);

			// If the query returns several rows, the ringtone from the last row is kept.
			while (ringtones.moveToNext())
			{
				ringPath=ringtones.getString(ringIndex);
				if( ringPath!=null)
				{
				Log.i("svc_picker", "picker Task melody name:" + contact.displayName + " " + ringPath); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			if (ringtones != null)
			{
				ringtones.close();
			}
			if (silentRingPath != null && ringPath != null && ringPath.equals(silentRingPath)){
				ringPath = ProfileDatabase.getStoredRingtone(context, contact.contactId);
			}
			// sourceKey receives the ringtone path, or null when the contact has no custom
			// ringtone.
			contact.sourceKey=ringPath;
		}
		return selectedAll;
	}
}
