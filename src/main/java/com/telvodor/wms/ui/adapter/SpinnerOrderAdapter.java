package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner entries of the stocktake order dialog, one text row each.
 */
public class SpinnerOrderAdapter extends ArrayAdapter<String> {

    public SpinnerOrderAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
