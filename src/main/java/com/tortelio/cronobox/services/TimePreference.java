/*
 * A dialog preference that stores a duration as a long number of milliseconds and lets the user
 * edit it as hours and minutes in a 24-hour TimePicker. The dialog opens at the stored duration;
 * confirming writes the new value back and refreshes the summary, while cancelling keeps the old
 * one. The summary shows the duration formatted as a UTC time of day.
 */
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
import java.util.TimeZone;

public class TimePreference extends DialogPreference implements Constants {

	/**
	 * Duration in ms; the default of one hour appears as 1:00 in the picker.
	 */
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
        // The picker opens at the stored duration.
        picker.setCurrentHour((int) (horamilis / UNAHORA));
        picker.setCurrentMinute((int) (horamilis % UNAHORA / UNMINUTO));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Reverse of the split above: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms.
            // Seconds are always dropped.
            horamilis = picker.getCurrentHour() * UNAHORA + picker.getCurrentMinute() * UNMINUTO;
            persistLong(horamilis);
            notifyChanged();
            // The summary is rebuilt from horamilis, so it must be set after the new value is
            // stored.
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
        // horamilis is formatted as a time of day in UTC, so the summary shows the duration in
        // any device time zone.
        java.text.DateFormat formato = DateFormat.getTimeFormat(getContext());
        formato.setTimeZone(TimeZone.getTimeZone("UTC"));
        return(formato.format(new Date(horamilis)));
                        
    }
}
