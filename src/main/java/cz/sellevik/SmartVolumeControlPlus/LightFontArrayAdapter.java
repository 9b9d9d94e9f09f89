/*
 * Spinner adapter that draws both the selected item and the drop-down rows with a light typeface
 * loaded from the app's assets. Each row is kept to one line and ellipsized at the end.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class LightFontArrayAdapter extends ArrayAdapter {
    /**
     * Loaded once in the constructor and shared by every row this adapter renders.
     */
    private Typeface typeface;

    public LightFontArrayAdapter(Context context, List objects) {
        super(context, R.layout.spinner_textview_layout, objects);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }

    public LightFontArrayAdapter(Context context, Object[] objects) {
        super(context, R.layout.spinner_textview_layout, objects);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout's root to be a TextView, which ArrayAdapter requires when it
        // is given no text field id.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(textView.getText());
        textView.setTypeface(typeface);
        textView.setSingleLine(true);
        // Long labels are cut with an ellipsis at the end instead of wrapping.
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView dropdownView = (TextView) super.getDropDownView(position, convertView, parent);
        dropdownView.setTypeface(typeface);
        dropdownView.setSingleLine(true);
        dropdownView.setEllipsize(TextUtils.TruncateAt.END);

        return dropdownView;
    }
}
