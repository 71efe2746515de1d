/*
 * Backs the saved, deleted and import location lists with a SimpleAdapter that binds one location
 * map per row. The constructor picks one of three shared Global lists by the value of
 * Global.listCall. getView then colours the row, shows or hides the detail columns by screen
 * shape, and wires the row's checkbox. A checkbox change writes "ON" or "OFF" into that row's map
 * and keeps Global.onoffcount in step, so other code can see the selection through the shared
 * list.
 */
package com.norlarix.getgeocoordinates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpAdapter extends SimpleAdapter {
    Configuration config;
    SharedPreferences defaultSettings;
    private Context myContext;
    /**
     * Starts as an empty list and is replaced only when listCall names a list that is non-empty;
     * with no match, checkbox changes never touch any data because the size check in the listener
     * fails.
     */
    ArrayList<HashMap<String, String>> mylist = new ArrayList<>();

    public SpAdapter(Context context, List<HashMap<String, String>> aData, int resource, String[] from, int[] to) {
        super(context, aData, resource, from, to);
        this.myContext = context;
        if (Global.listCall.equals("SavedLocations")) {
            if (!Global.savedlist.isEmpty()) {
                // Assigns the Global list by reference, so the in-place edits made by the listener
                // land in the Global list itself.
                this.mylist = Global.savedlist;
            }
        }
        if (Global.listCall.equals("DeletedLocations")) {
            if (!Global.deletedlist.isEmpty()) {
                this.mylist = Global.deletedlist;
            }
        }
        if (Global.listCall.equals("ImportLocations")) {
            if (!Global.importlist.isEmpty()) {
                this.mylist = Global.importlist;
            }
        }
        this.defaultSettings = this.myContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        this.config = this.myContext.getResources().getConfiguration();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        rowView.setBackgroundColor(Color.TRANSPARENT);
        // Position 0 takes a resource colour; after that even positions get listCol1 and odd ones
        // listCol2, so position 2 gets listCol1 and position 3 gets listCol2.
        if (position == 0) {
            rowView.setBackgroundColor(this.myContext.getResources().getColor(R.color.values));
        } else if (position % 2 == 0) {
            rowView.setBackgroundColor(Global.listCol1);
        } else {
            rowView.setBackgroundColor(Global.listCol2);
        }
        // Uses the whole display rather than the parent view; for example, 1080 px wide at density
        // 2.625 gives about 411 dp, below 520, so in portrait the four columns stay hidden, while
        // in landscape width exceeds height and they show.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float heightPixels = displayMetrics.heightPixels;
        float widthPixels = displayMetrics.widthPixels;
        float widthDp = widthPixels / displayMetrics.density;
        CheckBox checkBox = rowView.findViewById(R.id.checkBox);
        TextView onOffText = rowView.findViewById(R.id.onofftext);
        TextView placeText = rowView.findViewById(R.id.place);
        TextView latDmsText = rowView.findViewById(R.id.latdms);
        TextView latText = rowView.findViewById(R.id.lat);
        TextView lonDmsText = rowView.findViewById(R.id.londms);
        TextView lonText = rowView.findViewById(R.id.lon);
        TextView providerText = rowView.findViewById(R.id.provider);
        TextView accuracyText = rowView.findViewById(R.id.accuracy);
        TextView dateText = rowView.findViewById(R.id.date);
        TextView timeText = rowView.findViewById(R.id.time);
        providerText.setVisibility(View.GONE);
        accuracyText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        // Extra columns are shown only on wide screens or in landscape
        if (widthDp >= 520.0f || widthPixels > heightPixels) {
            providerText.setVisibility(View.VISIBLE);
            accuracyText.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
        // Row 0 is the header row and has no selectable checkbox
        if (position == 0) {
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // The checkbox is set from the row's bound onofftext value, so a recycled view shows the
        // state of its current item rather than of the one it showed before.
        if (onOffText.getText().toString().equals("ON")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // A fresh listener is attached on every bind so that it captures this call's position.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            String currentonoff = "";
            String wasonoff = "";
            String rowdate = "";
            String rowtime = "";
            String rowlat = "";
            String rowlon = "";

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (button.isChecked()) {
                    currentonoff = "ON";
                } else {
                    currentonoff = "OFF";
                }
                // Reads sibling fields through the checkbox's direct parent, so the checkbox must
                // sit in the same layout as these TextViews.
                View row = (View) button.getParent();
                TextView rowOnOffText = row.findViewById(R.id.onofftext);
                TextView rowDateText = row.findViewById(R.id.date);
                TextView rowTimeText = row.findViewById(R.id.time);
                TextView rowLatText = row.findViewById(R.id.lat);
                TextView rowLonText = row.findViewById(R.id.lon);
                wasonoff = rowOnOffText.getText().toString();
                rowdate = rowDateText.getText().toString();
                rowtime = rowTimeText.getText().toString();
                rowlat = rowLatText.getText().toString();
                rowlon = rowLonText.getText().toString();
                // Acts only on a real change from the stored state, and the size check keeps
                // get(position) inside the list's bounds.
                if (!currentonoff.equals(wasonoff) && SpAdapter.this.mylist != null
                        && SpAdapter.this.mylist.size() > position) {
                    HashMap<String, String> map = SpAdapter.this.mylist.get(position);
                    String date = map.get("date");
                    String time = map.get("time");
                    String latitude = map.get("latitude");
                    String longitude = map.get("longitude");
                    // Only update the entry if it still matches the row shown
                    if (date.equals(rowdate) && time.equals(rowtime) && latitude.equals(rowlat) && longitude.equals(rowlon)) {
                        map.put("onofftext", currentonoff);
                        rowOnOffText.setText(currentonoff);
                        if (currentonoff.equals("ON")) {
                            // onoffcount rises and falls with each ON/OFF change, so it counts
                            // checked rows only while every change passes through here.
                            Global.onoffcount++;
                        } else {
                            Global.onoffcount--;
                        }
                    }
                    // Writes the same map object back at its position, so the list keeps the
                    // updated onofftext value.
                    SpAdapter.this.mylist.set(position, map);
                }
            }
        });
        return rowView;
    }
}
