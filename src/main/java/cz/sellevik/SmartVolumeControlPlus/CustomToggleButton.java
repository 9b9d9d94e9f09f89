/*
 * An ImageView used as a two-state toggle. The state lives in checked, and setChecked shows it by
 * setting the image's drawable state either to state_checked or to no states. Every constructor
 * makes the view clickable and focusable and passes clicks to a ToggleButtonClickListener.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomToggleButton extends ImageView{
	boolean checked = false;
	ToggleListener checkedChangeListener = null;
	
	public CustomToggleButton(Context context) {
		super(context);
		initView();
	}
	
	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		this.setClickable(true);
		this.setFocusable(true);
		this.setOnClickListener(new ToggleButtonClickListener(this));
	}
	
	/**
	 * Stores the state and updates the image only; it does not call checkedChangeListener.
	 */
	public void setChecked(boolean checked){
		this.checked = checked;
		if(this.checked){
			int[] state = new int[]{android.R.attr.state_checked};
			setImageState(state, true);
		} else {
			int[] state = new int[]{};
			setImageState(state, true);
		}
	}
	
	/**
	 * Stores the listener in a package-visible field; this class itself never invokes it.
	 */
	public void setOnCheckedChangeListener(ToggleListener listener){
		this.checkedChangeListener = listener;
	}
	
	public boolean isChecked(){
		return this.checked;
	}
}
