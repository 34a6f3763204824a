/*
 * Builds a bottom dialog of WheelViews for picking a date, and optionally an hour and minute,
 * between a start and an end parsed in the constructor. show clamps the opening moment into that
 * range, builds the wheels and calls refill, which gives each wheel only the values allowed for
 * the selected year and month. Turning a wheel runs readWheels, which rebuilds selected from the
 * wheel indexes and clamps it, then refill again. showSpecificTime and setIsLoop take effect only
 * if called before show.
 */
package com.valnorix.higo.widget.custom_date_picker_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.wheel.OnWheelChangedListener;
import com.valnorix.higo.widget.wheel.WheelView;
import com.valnorix.higo.widget.wheel.adapters.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (and, if asked, time) picker at the bottom of the screen: wheels of year, month and day
 * (and hour and minute) kept between a start and an end ("yyyy-MM-dd HH:mm"). Confirming hands the
 * picked moment to the result handler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Used both for the result and as the first pattern tried when parsing; a date with no time
     * falls back to the second pattern in parse.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * The moment the wheels show; show and readWheels both clamp it between start and end, and the
     * confirm button formats it.
     */
    private final Calendar selected = Calendar.getInstance();
    private boolean specificTime = true;
    private boolean loop;
    private Dialog dialog;
    private WheelView year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // An unparsable start falls back to the epoch, an unparsable end to the current moment.
        start.setTime(parse(startDate, new Date(0)));
        end.setTime(parse(endDate, new Date()));
    }

    private static Date parse(String text, Date fallback) {
        // The full pattern is tried first, so "2020-03-15 08:30" keeps its time, while
        // "2020-03-15" only matches the second and gives midnight; any parse exception moves on to
        // the next pattern.
        for (String pattern : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (Exception ignored) {
            }
        }
        return fallback;
    }

    /** Whether hour and minute are picked too. */
    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    /** Whether the wheels go round from their last value to their first. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** Opens the picker on the given moment (a day, or a day and a time). */
    public void show(String time) {
        // An unparsable time opens on the end moment; an out-of-range one is moved to the nearest
        // bound.
        selected.setTime(parse(time, end.getTime()));
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }), new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(context, 44), 1f));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is formatted with FORMAT, so hour and minute are included even when
                // only the date wheels were shown.
                dialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(selected.getTime()));
            }
        }), new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(context, 44), 1f));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        // The wheels must exist before refill sets their adapters; hour and minute stay unset when
        // specificTime is false, and every later use of them checks the same flag.
        year = wheel(wheels);
        month = wheel(wheels);
        day = wheel(wheels);
        if (specificTime) {
            hour = wheel(wheels);
            minute = wheel(wheels);
        }
        root.addView(wheels);
        refill();
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(listener);
        return b;
    }

    private WheelView wheel(LinearLayout parent) {
        WheelView w = new WheelView(context);
        w.setVisibleItems(5);
        w.setCyclic(loop);
        parent.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        w.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Skipped while refill sets adapters and items, so only the user's turns cause a
                // re-read and refill.
                if (!filling) {
                    readWheels();
                    refill();
                }
            }
        });
        return w;
    }

    private boolean filling;

    /** The picked moment from the wheels, kept between start and end. */
    private void readWheels() {
        // Each index is an offset from the first allowed value: with start 2020-03-15, year index
        // 1 is 2021, and the month index counts from firstMonth of the year just read, so index 0
        // is March in 2020 but January in 2021.
        int y = start.get(Calendar.YEAR) + year.getCurrentItem();
        int m = firstMonth(y) + month.getCurrentItem();
        int d = firstDay(y, m) + day.getCurrentItem();
        // Setting day 1 first makes getActualMaximum report the new month's length, so day 31
        // moved into February 2021 becomes 28 instead of rolling into March.
        selected.set(y, m, 1);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(d, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (specificTime) {
            selected.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
            selected.set(Calendar.MINUTE, minute.getCurrentItem());
        }
        // Needed because the wheel ranges do not exclude a time before start on the start day or
        // after end on the end day.
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
    }

    /**
     * Months are zero-based; only the start year begins after January and only the end year stops
     * before December.
     */
    private int firstMonth(int y) {
        return y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
    }

    private int lastMonth(int y) {
        return y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
    }

    private int firstDay(int y, int m) {
        return y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.set(y, m, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) ? Math.min(max, end.get(Calendar.DAY_OF_MONTH)) : max;
    }

    private static String[] range(int from, int to, String unit) {
        // An inverted range gives an empty array rather than a negative size; range(3, 5, "月")
        // gives 03月, 04月, 05月.
        String[] items = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.format(Locale.US, "%02d", from + i) + unit;
        }
        return items;
    }

    /** Fills the wheels with the values the picked moment allows and shows it. */
    private void refill() {
        // Held for the whole refill so the changed listeners ignore the wheel moves made here.
        filling = true;
        // Year and month are read before any wheel changes, since they decide the month and day
        // ranges built below.
        int y = selected.get(Calendar.YEAR);
        int m = selected.get(Calendar.MONTH);
        year.setViewAdapter(new ArrayWheelAdapter<>(context, range(start.get(Calendar.YEAR), end.get(Calendar.YEAR), "年")));
        year.setCurrentItem(y - start.get(Calendar.YEAR));
        month.setViewAdapter(new ArrayWheelAdapter<>(context, range(firstMonth(y) + 1, lastMonth(y) + 1, "月")));
        month.setCurrentItem(m - firstMonth(y));
        day.setViewAdapter(new ArrayWheelAdapter<>(context, range(firstDay(y, m), lastDay(y, m), "日")));
        // For example, day 20 in a start month that begins on the 15th is index 5.
        day.setCurrentItem(selected.get(Calendar.DAY_OF_MONTH) - firstDay(y, m));
        if (specificTime) {
            hour.setViewAdapter(new ArrayWheelAdapter<>(context, range(0, 23, "时")));
            hour.setCurrentItem(selected.get(Calendar.HOUR_OF_DAY));
            minute.setViewAdapter(new ArrayWheelAdapter<>(context, range(0, 59, "分")));
            minute.setCurrentItem(selected.get(Calendar.MINUTE));
        }
        filling = false;
    }
}
