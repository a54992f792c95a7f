package com.tortelio.cronobox.services;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.tortelio.cronobox.R;

import java.util.Date;

/**
 * Stores a duration in milliseconds picked as hours and minutes on a 24-hour picker.
 */
public class TimePreference extends DialogPreference implements Constants {

	private long horamilis = UNAHORA;
    private TimePicker picker = null;

    public TimePreference(Context ctxt) {
        this(ctxt, null);
    }

    public TimePreference(Context ctxt, AttributeSet attrs) {
        this(ctxt, attrs, 0);
    }

    public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);

        setPositiveButtonText(R.string.btnaceptar);
        setNegativeButtonText(R.string.btncancel);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return(picker);
    }

	@Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // The picker always opens at 1:00, whatever value is stored.
        picker.setCurrentHour(1);
        picker.setCurrentMinute(0);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Hours are multiplied as long; e.g. 1:30 gives 3600000 + 1800000 = 5400000.
            horamilis = picker.getCurrentHour().intValue() * 3600000L + picker.getCurrentMinute().intValue() * 60000;
            persistLong(horamilis);
            notifyChanged();
            setSummary(getSummary());
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue)
            horamilis = getPersistedLong(System.currentTimeMillis());
        else
            horamilis = UNAHORA;

        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        // horamilis is formatted as milliseconds since the epoch, so the text shown depends on the
        // device time zone.
        return(DateFormat.getTimeFormat(getContext()).format(new Date(horamilis)));
                        
    }
}
