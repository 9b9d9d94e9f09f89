/*
 * A text field that keeps both ends of its selection at the end of the text, so any tap or drag
 * that moves the cursor elsewhere is undone at once.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    // keeps the cursor pinned to the end of the text
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();

        if (text != null) {
            // Example: with the text "AB:CD", a tap at 2 gives (2,2), which is replaced by (5,5).
            // When that new selection reports back here it already sits at the end, so it reaches
            // super. A null text skips the check.
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
