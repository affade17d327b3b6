package ae.gov.norlavex.widget;

import ae.gov.norlavex.OnTextSelectListener;
import ae.gov.norlavex.utils.Constants;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A text view whose text the user can select with a long press; every registered listener is told
 * the selected part (read aloud by MainActivity). Its size is the inflated size plus the stored
 * "font_incremental_size" offset in sp.
 */
public class CustomSelectableTextview extends AppCompatTextView {

    private ArrayList<OnTextSelectListener> listeners;
    private float baseSizeSp;

    public CustomSelectableTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        listeners = new ArrayList<>();
        baseSizeSp = Constants.getFontSizeInSp(getContext(), getTextSize());
        setTextIsSelectable(true);
        update();
    }

    public void addOnTextSelectionListener(OnTextSelectListener listener) {
        listeners.add(listener);
    }

    /** Sets the text size to the inflated size plus the stored offset, so repeated calls never add up. */
    public void update() {
        int offset = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt(Constants.FONT_INCREMENTAL_SIZE, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSizeSp + offset);
    }

    /** A selectable view takes focus on the first tap instead of clicking; that tap still clicks. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasFocused = isFocused();
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !wasFocused && isFocused()
                && hasOnClickListeners() && !hasSelection()) {
            performClick();
        }
        return handled;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // TextView's constructor already calls this, before the list exists.
        if (listeners == null) {
            return;
        }
        String selected = "";
        if (selStart >= 0 && selEnd >= 0 && selStart != selEnd) {
            selected = getText().subSequence(Math.min(selStart, selEnd), Math.max(selStart, selEnd)).toString();
        }
        for (OnTextSelectListener listener : listeners) {
            listener.onTextSelected(this, selected);
        }
    }
}
