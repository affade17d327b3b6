package ae.gov.norlavex;

import ae.gov.norlavex.widget.CustomSelectableTextview;

/**
 * Told about the text selected in a CustomSelectableTextview; the text is empty when the selection
 * collapses.
 */
public interface OnTextSelectListener {
    void onTextSelected(CustomSelectableTextview view, String text);
}
