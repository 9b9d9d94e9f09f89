/*
 * Supplies the five fragments of the main ViewPager and keeps the pager and the ActionBarSherlock
 * tabs in step. Choosing a tab moves the pager, and a page change selects the matching tab, both
 * in the action bar and, through reflection, in its collapsed tab spinner. On each page change it
 * also passes a label to the tracking object. On pages 1 and 2 it shows a welcome dialog whose
 * listeners switch off the matching preference. Fragments are cached in fields, seeded from any
 * the FragmentManager already holds.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
	private Context context;
	private ViewPager viewPager;
	private ActionBar actionBar;
	/**
	 * Cached fragments, filled either in the constructor from fragments the FragmentManager
	 * already holds or lazily in getItem.
	 */
	private ControlsFragment controlsFragment = null;
	private VolumeFragment volumeFragment = null;
	private ProfilesFragment profilesFragment = null;
	private SpeedVolumeFragment speedVolumeFragment = null;
	private HeadphonesModeFragment headphonesFragment = null;
	
	public MainPagerAdapter(Context c, FragmentManager fm, ViewPager vp, ActionBar ab) {
		super(fm);
		context = c;
		viewPager = vp;
		actionBar = ab;
		
		// Tags follow FragmentPagerAdapter's "android:switcher:<viewId>:<itemId>" naming, where
		// the item id defaults to the position. A fragment the manager re-added after recreation
		// is therefore picked up here, and a missing tag leaves the field null.
		controlsFragment = (ControlsFragment)fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":0");
		volumeFragment = (VolumeFragment)fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":1");
		profilesFragment = (ProfilesFragment)fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":2");
		speedVolumeFragment = (SpeedVolumeFragment)fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":3");
		headphonesFragment = (HeadphonesModeFragment)fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":4");
	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment f = null;
		
		// The fragment shown for a position follows the value MainPageSlots.slotForPage
		// returns, not the position itself. Each of results 0 to 4 creates its fragment once, then
		// reuses it.
		switch(new MainPageSlots().slotForPage(context, position)) {
			case 0: 
				if (profilesFragment == null) profilesFragment = (ProfilesFragment)ProfilesFragment.instantiate(context, ProfilesFragment.class.getName());
				f = profilesFragment;
				break;
			case 1: 
				if (speedVolumeFragment == null) speedVolumeFragment = (SpeedVolumeFragment)SpeedVolumeFragment.instantiate(context, SpeedVolumeFragment.class.getName());
				f = speedVolumeFragment;
				break;
			case 2: 
				if (volumeFragment == null) volumeFragment = (VolumeFragment)VolumeFragment.instantiate(context, VolumeFragment.class.getName());
				f = volumeFragment;
				break;
			case 3: 
				if (headphonesFragment == null) headphonesFragment = (HeadphonesModeFragment)HeadphonesModeFragment.instantiate(context, HeadphonesModeFragment.class.getName());
				f = headphonesFragment;
				break;
			case 4: 
				if (controlsFragment == null) controlsFragment = (ControlsFragment)ControlsFragment.instantiate(context, ControlsFragment.class.getName());
				f = controlsFragment;
				break;
			default: 
				// Any other slot value builds a new HeadphonesModeFragment on each call and
				// replaces the cached one.
				headphonesFragment = (HeadphonesModeFragment)HeadphonesModeFragment.instantiate(context, HeadphonesModeFragment.class.getName());
				f = headphonesFragment;
		}
		return f;
	}

	@Override
	public int getCount() {
		// Fixed at five pages, matching the five slot values getItem handles.
		return 5;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		
		RateDialogHelper.recordLaunch(context);
		
		// The tab's tag must hold its Integer page index. Moving the pager only when the index
		// differs ends the cycle in which onPageSelected selects this tab again.
		int position = (Integer) tab.getTag();
		if (position != viewPager.getCurrentItem()) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onPageSelected(int position) 
	{
		// Gets the tracking object for VolumeUtils.trackingId and passes it a label chosen only by
		// position. Positions outside 0 to 4 pass nothing.
		com.google.a.a.a.bm t = com.google.a.a.a.ao
				.a(context).a(VolumeUtils.trackingId);
		switch (position) {
		case (0):
			t.c("Controls fragment");
			break;
		case (1):
			t.c("Volume fragment");
			break;
		case (2):
			t.c("Profily fragment");
			break;
		case 3:
			t.c("Speed volume fragment");
			break;
		case (4):
			t.c("Headphones mode fragment");
			break;
		}
		// If this fires onTabSelected, the tab's index already equals the current page, so the
		// pager is not moved again.
		actionBar.setSelectedNavigationItem(position);
		selectActionBarTab(position);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Each welcome shows while its preference is true, which is the default. Its OK and
		// dismiss listeners set the preference to false, so it appears only on the first visit to
		// that page.
		if (position == 2 && sp.getBoolean("pref_profile_welcome_enabled", true)) {
			showProfileWelcome(context);
		}
		
		else if (position == 1) {
			
			if (sp.getBoolean("pref_volume_welcome_enabled", true)) {
				showVolumeWelcome(context);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	// Selects the tab in the collapsed tab spinner of the action bar via reflection
	private void selectActionBarTab(int position) {
		// Looks for ActionBarSherlock's own action bar view first. If that is absent, it falls
		// back to the platform action bar, found by its id name in the "android" package.
		try {
			View tabsView = ((Activity) context).findViewById(R.id.abs__action_bar);
			
			if (tabsView == null) {
				int tabsId = context.getResources().getIdentifier("action_bar", "id", "android");
				tabsView = ((Activity) context).findViewById(tabsId);
			}
			
			// Reads the private mTabScrollView field and then its mTabSpinner; if either is null,
			// nothing is selected. setSelection(int, boolean) is looked up on the spinner's
			// superclass because getDeclaredMethod sees only methods declared on that exact class.
			Field f = tabsView.getClass().getDeclaredField("mTabScrollView");
			f.setAccessible(true);
			Object tabScrollView = f.get(tabsView);
			if (tabScrollView != null) {
				Field f2 = tabScrollView.getClass().getDeclaredField("mTabSpinner");
				f2.setAccessible(true);
				Object tabSpinner = f2.get(tabScrollView);
				if (tabSpinner != null) {
					Method m = tabSpinner.getClass().getSuperclass().getDeclaredMethod("setSelection", new Class<?>[] { int.class, boolean.class });
					m.invoke(tabSpinner, position, true);
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a missing view, field or method, is only printed, so the page
			// change still completes.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the profile welcome from the shared info_text_dialog layout with the "not show again"
	 * button hidden. Each way out (OK, back or any other dismissal) clears
	 * pref_profile_welcome_enabled through the attached listeners.
	 */
	private void showProfileWelcome(final Context context) {
		Dialog alertDialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.info_text_dialog);
		TextView title = (TextView)alertDialog.findViewById(R.id.dialog_title);
		ImageView icon = (ImageView)alertDialog.findViewById(R.id.dialog_icon);
		TextView message = (TextView)alertDialog.findViewById(R.id.dialog_text);
		LinearLayout okBtn = (LinearLayout)alertDialog.findViewById(R.id.ok_btn);
		LinearLayout notShowAgainBtn = (LinearLayout)alertDialog.findViewById(R.id.not_show_again_btn);
		notShowAgainBtn.setVisibility(View.GONE);
		
		icon.setImageResource(R.drawable.ic_profile_title_dialog);
		title.setText(R.string.profile_first_start_title);
		message.setText(R.string.profile_first_start_msg);
		
		// Set typefaces
		Typeface tfRegular = Typeface.createFromAsset(context.getAssets(),  "Roboto-Regular.ttf");
		Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		
		title.setTypeface(tfRegular);
		message.setTypeface(tfLight);
		
		((TextView)okBtn.getChildAt(0)).setTypeface(tfRegular);
		((TextView)notShowAgainBtn.getChildAt(0)).setTypeface(tfRegular);
		
		alertDialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
		
		okBtn.setOnClickListener(new ProfileWelcomeOkListener(this, alertDialog, context));
		alertDialog.setOnDismissListener(new ProfileWelcomeDismissListener(this, context));
		// Back cancels the dialog, which also dismisses it and so runs the dismiss listener.
		// Touches outside the dialog are ignored.
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
		// Set dialog width
		int height = alertDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int width = alertDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

		// Width is 95% of the shorter screen side, e.g. a 720 by 1280 screen gives round(720 ×
		// 0.95) = 684 px, while the height wraps the content.
		int dialogWidth = Math.round((height > width ? width : height) * 0.95f);
		alertDialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Same dialog as the profile welcome, but the message is HTML rendered through Html.fromHtml
	 * with LinkMovementMethod so that links in it can be tapped. Its listeners clear
	 * pref_volume_welcome_enabled.
	 */
	private void showVolumeWelcome(final Context context) {
		Dialog alertDialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.info_text_dialog);
		TextView title = (TextView)alertDialog.findViewById(R.id.dialog_title);
		TextView message = (TextView)alertDialog.findViewById(R.id.dialog_text);
		ImageView icon = (ImageView)alertDialog.findViewById(R.id.dialog_icon);
		LinearLayout okBtn = (LinearLayout)alertDialog.findViewById(R.id.ok_btn);
		LinearLayout notShowAgainBtn = (LinearLayout)alertDialog.findViewById(R.id.not_show_again_btn);
		notShowAgainBtn.setVisibility(View.GONE);
		
		icon.setImageResource(R.drawable.ic_volume_title_dialog);
		
		title.setText(R.string.volume_first_start_title);
		message.setText(Html.fromHtml(context.getString(R.string.volume_first_start_msg)));
		message.setMovementMethod(LinkMovementMethod.getInstance());

		// Set typefaces
		Typeface tfRegular = Typeface.createFromAsset(context.getAssets(),  "Roboto-Regular.ttf");
		Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		
		title.setTypeface(tfRegular);
		message.setTypeface(tfLight);
		
		((TextView)okBtn.getChildAt(0)).setTypeface(tfRegular);
		((TextView)notShowAgainBtn.getChildAt(0)).setTypeface(tfRegular);
		
		alertDialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
		
		okBtn.setOnClickListener(new VolumeWelcomeOkListener(this, alertDialog, context));
		alertDialog.setOnDismissListener(new VolumeWelcomeDismissListener(this, context));
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
		// Set dialog width
		int height = alertDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int width = alertDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

		int dialogWidth = Math.round((height > width ? width : height) * 0.95f);
		alertDialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
