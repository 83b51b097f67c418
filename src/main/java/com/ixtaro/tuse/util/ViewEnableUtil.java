package com.ixtaro.tuse.util;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框都填写后才启用按钮。
 */
public class ViewEnableUtil {

    /**
     * The button is ready once every field holds text other than spaces. With focus true the
     * button is disabled until then; with focus false it stays tappable and only its selected
     * state (its look) follows the fields.
     */
    public static void verificationEditText(boolean focus, View button, EditText... editTexts) {
        if (button == null || editTexts == null) return;
        boolean filled = true;
        for (EditText editText : editTexts) {
            if (editText == null || editText.getText() == null
                    || editText.getText().toString().trim().isEmpty()) {
                filled = false;
                break;
            }
        }
        if (focus) {
            button.setEnabled(filled);
        }
        button.setSelected(filled);
    }
}
