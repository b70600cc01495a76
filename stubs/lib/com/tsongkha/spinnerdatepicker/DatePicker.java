// Stand-in for spinnerdatepicker's DatePicker (not served): Android's own DatePicker in spinner mode
// (framework style Widget.DatePicker: spinners, no calendar).
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
    DatePicker(Context context) {
        super(context, null, 0, android.R.style.Widget_DatePicker);
    }
}
