/*
 * A year-and-month picker built from two DateTimeView wheels in an inflated layout. init checks
 * and parses a start and an end month in yyyy-MM form and enables the picker. show then builds the
 * wheel lists, attaches listeners and preselects a month, but only after a successful init and
 * only when the start is strictly earlier than the end. Each selection updates selectedCalender
 * and reports it as yyyy-MM through ResultHandler. When the year changes, the month list is
 * rebuilt so that it stays inside the range.
 */
package com.zentenex.taojin.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zentenex.taojin.R;
import com.zentenex.taojin.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomDatePicker extends LinearLayout {
    private static final int MAX_MONTH = 12;

    /**
     * Values 1 and 2 are bit flags combined in scrollUnits.
     */
    public enum SCROLL_TYPE {
        HOUR(1),
        MINUTE(2);
        public int value;

        SCROLL_TYPE(int value) {
            this.value = value;
        }
    }

    private Context context;
    private LinearLayout mContainer;
    private DateTimeView year_pv;
    private DateTimeView month_pv;

    /**
     * True when start and end years differ; spanMon is true only within a single year whose months
     * differ.
     */
    private boolean spanYear;
    private boolean spanMon;
    /**
     * The month currently chosen, which is what the handler reports.
     */
    private Calendar selectedCalender;
    private Calendar startCalendar;
    private Calendar endCalendar;

    private int startYear, startMonth;
    private int endYear, endMonth;
    private ArrayList<String> year, month;
    /**
     * Starts as 3, with both flag bits set.
     */
    private int scrollUnits = SCROLL_TYPE.HOUR.value + SCROLL_TYPE.MINUTE.value;
    /**
     * Set by init only after both dates pass the check, and cleared by show when its time is
     * invalid; guards show and setSelectedTime.
     */
    private boolean canAccess = false;

    private ResultHandler handler;

    public CustomDatePicker(Context context) {
        this(context, null);
    }

    public CustomDatePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    /**
     * Returns without any change when either date fails the yyyy-MM check, so an earlier
     * successful init stays in effect.
     */
    public void init(ResultHandler resultHandler, String startDate, String endDate) {
        if (!TimeUtils.isValidDate(startDate, "yyyy-MM") || !TimeUtils.isValidDate(endDate, "yyyy-MM")) {
            return;
        }
        canAccess = true;

        handler = resultHandler;
        selectedCalender = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        try {
            startCalendar.setTime(sdf.parse(startDate));
            endCalendar.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added below with match-parent width and wrap-content
        // height.
        mContainer = (LinearLayout) mInflater.inflate(R.layout.custom_date_picker,this, false);
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(mLayoutParams);
        setPadding(0, 0, 0, 0);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        year_pv = (DateTimeView) findViewById(R.id.year_pv);
        month_pv = (DateTimeView) findViewById(R.id.month_pv);
    }

    /**
     * Calendar months are 0-based, so March gives 2 + 1 = 3; the selection starts at the start
     * month.
     */
    private void initParameter() {
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH) + 1;

        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;

        spanYear = startYear != endYear;
        spanMon = !spanYear && startMonth != endMonth;

        selectedCalender.setTime(startCalendar.getTime());
    }

    /**
     * For start 2022-11 and end 2024-03 the years are 2022 to 2024 and the months are 11 and 12,
     * the months of the first year. For 2023-02 to 2023-05 there is one year and months 02 to 05.
     */
    private void initTimer() {
        initArrayList();
        if (spanYear) {
            for (int i = startYear; i <= endYear; i++) {
                year.add(String.valueOf(i) + "年");
            }
            for (int i = startMonth; i <= MAX_MONTH; i++) {
                month.add(formatTimeUnit(i) + "月");
            }
        } else if (spanMon) {
            year.add(String.valueOf(startYear) + "年");
            for (int i = startMonth; i <= endMonth; i++) {
                month.add(formatTimeUnit(i) + "月");
            }
        }
        loadComponent();
    }

    /**
     * Pads to two digits: 7 gives "07", 11 stays "11".
     */
    private String formatTimeUnit(int unit) {
        return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
    }

    /**
     * The lists are created once and cleared on every build, so the wheels keep the same list
     * objects.
     */
    private void initArrayList() {
        if (year == null)
            year = new ArrayList<>();
        if (month == null)
            month = new ArrayList<>();
        year.clear();
        month.clear();
    }

    /**
     * Both wheels start at index 0, and scrolling is allowed only when a wheel has more than one
     * entry.
     */
    private void loadComponent() {
        year_pv.setData(year);
        month_pv.setData(month);
        year_pv.setSelected(0);
        month_pv.setSelected(0);
        executeScroll();
    }

    private void addListener() {
        year_pv.setOnSelectListener(new DateTimeView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Each label ends in one suffix character, which substring strips before parsing,
                // so "2023年" gives 2023.
                selectedCalender.set(Calendar.YEAR, Integer.parseInt(text.substring(0, text.length() - 1)));
                monthChange();
            }
        });

        month_pv.setOnSelectListener(new DateTimeView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // The day is set to 1 first, because a lenient Calendar would roll a date such as
                // January 31 set to February into March.
                selectedCalender.set(Calendar.DATE, 1);
                selectedCalender.set(Calendar.MONTH, Integer.parseInt(text.substring(0, text.length() - 1)) - 1);
                setYearMonthDay();
            }
        });
    }

    /**
     * With start 2022-11 and end 2024-03, picking 2022 lists 11 to 12, 2024 lists 01 to 03 and
     * 2023 lists 01 to 12; the selected month then moves to the first entry.
     */
    private void monthChange() {
        month.clear();
        int selectYear = selectedCalender.get(Calendar.YEAR);
        if (selectYear == startYear) {
            for (int i = startMonth; i <= MAX_MONTH; i++) {
                month.add(formatTimeUnit(i) + "月");
            }
        } else if (selectYear == endYear) {
            for (int i = 1; i <= endMonth; i++) {
                month.add(formatTimeUnit(i) + "月");
            }
        } else {
            for (int i = 1; i <= MAX_MONTH; i++) {
                month.add(formatTimeUnit(i) + "月");
            }
        }
        selectedCalender.set(Calendar.MONTH, Integer.parseInt(month.get(0).substring(0, month.get(0).length() - 1)) - 1);
        month_pv.setData(month);
        month_pv.setSelected(0);
        executeAnimator(month_pv);
        setYearMonthDay();
    }

    /**
     * Reports the selection as yyyy-MM, for example 2023-05.
     */
    private void setYearMonthDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        handler.handle(sdf.format(selectedCalender.getTime()));
    }


    /**
     * Fades the view out and back in while scaling it to 1.3 and back, over 200 ms.
     */
    private void executeAnimator(View view) {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhScaleX, pvhScaleY).setDuration(200).start();
    }

    private void executeScroll() {
        year_pv.setCanScroll(year.size() > 1);
        month_pv.setCanScroll(month.size() > 1);
    }

    /**
     * Each given type toggles its bit by XOR: from 3, HOUR and then MINUTE give 0, and the same
     * call again gives 3. Calling with no types resets the value to 3.
     */
    private int disScrollUnit(SCROLL_TYPE... scroll_types) {
        if (scroll_types == null || scroll_types.length == 0) {
            scrollUnits = SCROLL_TYPE.HOUR.value + SCROLL_TYPE.MINUTE.value;
        } else {
            for (SCROLL_TYPE scroll_type : scroll_types) {
                scrollUnits ^= scroll_type.value;
            }
        }
        return scrollUnits;
    }

    public void show(String time) {
        year_pv.setIsLoop(false);
        // The year wheel stops at its ends while the month wheel wraps around.
        month_pv.setIsLoop(true);
        disScrollUnit(SCROLL_TYPE.HOUR, SCROLL_TYPE.MINUTE);
        if (canAccess) {
            if (!TimeUtils.isValidDate(time, "yyyy-MM")) {
                canAccess = false;
            } else {
                // Compares milliseconds, so equal start and end months leave the picker unbuilt.
                if (startCalendar.getTime().getTime() < endCalendar.getTime().getTime()) {
                    canAccess = true;
                    initParameter();
                    initTimer();
                    addListener();
                    setSelectedTime(time);
                }
            }
        }
    }

    /**
     * The time is split on a space and then on '-', so "2023-05" and "2023-05 10:00" both select
     * May 2023. Unlike the wheel listeners, this does not call the handler.
     */
    public void setSelectedTime(String time) {
        if (canAccess) {
            String[] dateTime = time.split(" ");
            String[] dateStr = dateTime[0].split("-");
            year_pv.setSelected(dateStr[0] + "年");
            selectedCalender.set(Calendar.YEAR, Integer.parseInt(dateStr[0]));
            month.clear();
            int selectYear = selectedCalender.get(Calendar.YEAR);
            if (selectYear == startYear) {
                // In the start year the months end at 12 when the range spans years, or at
                // endMonth otherwise: 2023-02 to 2023-05 gives 02 to 05.
                for (int i = startMonth; i <= (spanYear ? MAX_MONTH : endMonth); i++) {
                    month.add(formatTimeUnit(i) + "月");
                }
            } else if (selectYear == endYear) {
                for (int i = 1; i <= endMonth; i++) {
                    month.add(formatTimeUnit(i) + "月");
                }
            } else {
                for (int i = 1; i <= MAX_MONTH; i++) {
                    month.add(formatTimeUnit(i) + "月");
                }
            }
            month_pv.setData(month);
            // The month label keeps the input's digits, so it matches only when they are
            // zero-padded like formatTimeUnit output, for example "05月".
            month_pv.setSelected(dateStr[1] + "月");
            selectedCalender.set(Calendar.MONTH, Integer.parseInt(dateStr[1]) - 1);
            executeAnimator(month_pv);
            executeScroll();
        }
    }

    /**
     * Receives each selection as a yyyy-MM string.
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
