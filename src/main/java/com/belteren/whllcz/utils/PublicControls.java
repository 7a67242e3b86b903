/*
 * Static helpers that fill a TextView from a picker: a three-level region wheel dialog, a
 * year-month-day time picker and a plain list dialog. A further helper reports the current network
 * type as a small int code. The region dialog keeps its three WheelViews in static fields, so its
 * listeners and its confirm handler read whichever wheels the latest regionShow call created. The
 * country wheel's listener rebuilds the city wheel, and the city wheel's listener rebuilds the
 * ccity wheel, so the selected indices always point into matching rows of the AddressData arrays.
 */
package com.belteren.whllcz.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ArrayWheelAdapter;
import com.belteren.whllcz.adapter.CountryAdapter;
import com.belteren.whllcz.fragment.activity.city.AddressData;
import com.belteren.whllcz.fragment.activity.city.MyAlertDialog;
import com.belteren.whllcz.fragment.activity.city.OnWheelChangedListener;
import com.belteren.whllcz.fragment.activity.city.WheelView;
import com.belteren.whllcz.utils.time.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicControls {
    /**
     * Point at AddressData's arrays: cities is indexed by province, and ccities by province and
     * then city.
     */
    private static String[][] cities = AddressData.CITIES;
    private static String[][][] ccities = AddressData.COUNTIES;

    /**
     * Static and replaced on each regionShow call, so only the wheels from the latest dialog are
     * read when confirming.
     */
    private static WheelView country;
    private static WheelView city;
    private static WheelView ccity;
    private static TimePickerView pvTime;
    private static String cityTxt;
    private static String regionTxt;

    private static String address;
    private static String provincesTxt;
    private static MyAlertDialog dialog;

    public static void regionShow(final TextView tv,final Context context) {
        View view =dialogm(context);
        // The negative button's handler is empty.
        dialog = new MyAlertDialog(context).builder().setTitle("\u0461\ufffd\ufffd\ufffd\ufffd\ufffd")
                .setView(view).setNegativeButton("\u0221\ufffd\ufffd",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("\ufffd\ufffd\ufffd\ufffd", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three selected indices pick one entry from each AddressData array: the
                // province name, the city within that province and the county within that city.
                regionTxt = AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
                cityTxt = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
                provincesTxt = AddressData.PROVINCES[country.getCurrentItem()];
                // The text depends on which levels equal the marker literal compared in each
                // branch. If only the county equals it, the text is "P|C" for province P and city
                // C. If the city equals it and the province does not, the text is "P". If all
                // three equal it, the text is empty. Any other mix gives "P|C|R", where R is the
                // county.
                if (regionTxt.equals("\u03b4\ufffd\u8da8") && !cityTxt.equals("\u03b4\ufffd\u8da8")) {
                    tv.setText(provincesTxt + "|" + cityTxt);
                } else if (cityTxt.equals("\u03b4\ufffd\u8da8") && !provincesTxt.equals("\u03b4\ufffd\u8da8")) {
                    tv.setText(provincesTxt);
                } else if (regionTxt.equals("\u03b4\ufffd\u8da8") && cityTxt.equals("\u03b4\ufffd\u8da8") && provincesTxt.equals("\u03b4\ufffd\u8da8")) {
                    tv.setText("");
                } else {
                    tv.setText(provincesTxt + "|" + cityTxt + "|" + regionTxt);
                }
            }
        });
        dialog.show();
    }

    /**
     * Inflates the three-wheel layout, stores the wheels in the static fields and links them so a
     * change in a higher wheel reloads the items of the wheel below.
     */
    private static View dialogm(final Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.wheelcity_cities_layout, null);

        country = (WheelView) view.findViewById(R.id.wheelcity_country);
        // The country wheel shows three items; the other two are set to zero here, and their
        // adapters come from the update helpers.
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(context));

        city = (WheelView) view.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);
        ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);

        // A new province loads that province's city list into the city wheel and resets it to
        // index 0.
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(context, city, cities, newValue);
                address = AddressData.PROVINCES[country.getCurrentItem()]
                        + " | "
                        + AddressData.CITIES[country.getCurrentItem()][city
                        .getCurrentItem()]
                        + " | "
                        + AddressData.COUNTIES[country.getCurrentItem()][city
                        .getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        // A new city loads the counties of the current province and that city into the ccity
        // wheel, again starting at index 0.
        city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updatecCities(context, ccity, ccities, country.getCurrentItem(),
                        newValue);
                address = AddressData.PROVINCES[country.getCurrentItem()]
                        + " | "
                        + AddressData.CITIES[country.getCurrentItem()][city
                        .getCurrentItem()]
                        + " | "
                        + AddressData.COUNTIES[country.getCurrentItem()][city
                        .getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        ccity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                address = AddressData.PROVINCES[country.getCurrentItem()]
                        + " | "
                        + AddressData.CITIES[country.getCurrentItem()][city
                        .getCurrentItem()]
                        + " | "
                        + AddressData.COUNTIES[country.getCurrentItem()][city
                        .getCurrentItem()][ccity.getCurrentItem()];
            }
        });
        // Each wheel starts at index 1. They are set top-down, in the same order the listeners
        // rebuild each lower wheel from the one above.
        country.setCurrentItem(1);
        city.setCurrentItem(1);
        ccity.setCurrentItem(1);
        return view;
    }

    /**
     * Resetting to 0 keeps the wheel's index inside the newly loaded, possibly shorter, array that
     * the confirm handler indexes into.
     */
    private static void updateCities(Context context, WheelView city,
                                     String cities[][], int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Despite its parameter names, this reloads the wheel passed in with cities[index][ccindex],
     * the county list for province index and city ccindex.
     */
    private static void updatecCities(Context context, WheelView city,
                                      String cities[][][], int index, int ccindex) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, cities[index][ccindex]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }


    /**
     * Opens a non-cyclic, cancelable year-month-day picker set to the current moment. A chosen
     * date is written into tv through getTime; the static pvTime is replaced on each call.
     */
    public static void time(final Context context, final TextView tv) {
        pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv.setText(getTime(date));
            }
        });
        pvTime.show();
    }

    @SuppressLint("SimpleDateFormat")
    private static String getTime(Date date) {
        // "yyy" prints the whole year with at least three digits, and month and day are
        // zero-padded to two digits, joined by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
        return format.format(date);
    }

    /**
     * Static, so it holds the index of the most recently picked item across every
     * actionAlertDialog call.
     */
    private static int subscript;

    /**
     * Lists items in a plain dialog; picking one writes its text into tv and its index into
     * subscript. The value returned is subscript as it stands when show() returns.
     */
    public static int actionAlertDialog(final Context context, final String[] items, final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(items[which].toString());
                subscript = which;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return subscript;
    }

    /**
     * Returns -1 when there is no active network or its type is neither Wi-Fi nor mobile, 1 for
     * Wi-Fi, and 2 or 3 for mobile.
     */
    public static int GetNetype(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // the extra info (APN name) may be absent
            String extraInfo = info.getExtraInfo();
            // A mobile network returns 3 only when its extra info, lowercased, is exactly "cmnet";
            // a missing or different value gives 2.
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                return 3;
            } else {
                return 2;
            }
        } else {

            return -1;
        }
    }
}
