/*
 * Builds a composite price chart: a candle chart with a bar chart beneath it, a separate line
 * chart, radio groups for time period, main indicator and sub indicator, an indicator readout row,
 * an OHLC marker and a loading overlay. The host calls init once after inflation, then onResume
 * and onPause to start and stop polling. A MyTimer repeatedly asks the MyChartListener for data of
 * the selected period, and answers return through one shared callback. One-minute answers feed the
 * line chart. Other periods feed the candle and bar charts only if they match the current
 * selection, and are cached in kMap so indicator switches can redraw without a new request.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;
import com.zc.mychart.R;
import com.zc.mychart.model.BOLLEntrys;
import com.zc.mychart.model.EMAEntrys;
import com.zc.mychart.model.KTimeType;
import com.zc.mychart.model.LineType;
import com.zc.mychart.model.MAEntrys;
import com.zc.mychart.utils.MyTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * k-line chart view
 */

public class MyKView extends RelativeLayout {

    private static final String TAG = MyKView.class.getSimpleName();

    /**
     * Candle lists cached per period. Only setKData fills it, and only for the period selected
     * when the answer arrives. checkKRadio and checkBarRadio read it and get null for a period
     * that has not loaded yet.
     */
    private Map<KTimeType, List<CandleEntry>> kMap = new HashMap<KTimeType, List<CandleEntry>>();

    private MyTimer myTimer;
    private MyChartCallBack myChartCallBack;
    private MyChartListener myChartListener;

    private KTimeType mTimeType = KTimeType.MIN1;
    private LineType mKlineType = LineType.SMA;
    private LineType mBarLineType = LineType.MACD;

    /**
     * Poll interval in milliseconds used by startTimer. The default applies until a period radio
     * is checked; showChart then replaces it, for example with 30000 for one minute.
     */
    private long mCountDownInterval = 10000;

    private MyKChart mKChart;
    private MyLineChart mLineChart;
    private MyBarChart mBarChart;

    private CoupleChartGestureListener mGestureListener;

    private RadioGroup rg_time_type;
    private RadioGroup rg_k_type;
    private RadioGroup rg_bar_type;

    private LinearLayout mIndexLinear;
    private TextView mIndexOne;
    private TextView mIndexTwo;
    private TextView mIndexThree;

    private View rl_loading;
    private View mRootView;

    private View ll_marker;
    private TextView tv_open_marker;
    private TextView tv_close_marker;
    private TextView tv_high_marker;
    private TextView tv_low_marker;

    public MyKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout itself, so mRootView is this view
        // and the lookups below search its inflated children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.k_view, this, true);
    }

    /**
     * The order matters: views must be found before listeners and initView use them, and setOffset
     * reads viewport offsets that initView has configured. The spinner shows until the first
     * answer arrives. Polling does not start here; onResume starts it.
     */
    public void init(MyChartListener myChartListener) {
        this.myChartListener = myChartListener;
        findViews();
        setListeners();
        initView();
        setOffset();
        loading();
    }

    public void onResume() {
        startTimer();
    }

    public void onPause() {
        stopTimer();
    }

    private void findViews() {
        ll_marker = mRootView.findViewById(R.id.ll_marker);
        rl_loading = mRootView.findViewById(R.id.rl_loading);
        tv_open_marker = (TextView) mRootView.findViewById(R.id.tv_open_marker);
        tv_close_marker = (TextView) mRootView.findViewById(R.id.tv_close_marker);
        tv_high_marker = (TextView) mRootView.findViewById(R.id.tv_high_marker);
        tv_low_marker = (TextView) mRootView.findViewById(R.id.tv_low_marker);
        rg_time_type = (RadioGroup) mRootView.findViewById(R.id.rg_time_type);
        rg_k_type = (RadioGroup) mRootView.findViewById(R.id.rg_k_type);
        rg_bar_type = (RadioGroup) mRootView.findViewById(R.id.rg_bar_type);
        mKChart = (MyKChart) mRootView.findViewById(R.id.mKChart);
        mBarChart = (MyBarChart) mRootView.findViewById(R.id.mBarChart);
        mLineChart = (MyLineChart) mRootView.findViewById(R.id.mLineChart);
        mIndexLinear = (LinearLayout) mRootView.findViewById(R.id.k_view_index_linear);
        mIndexOne = (TextView) mRootView.findViewById(R.id.index_one);
        mIndexTwo = (TextView) mRootView.findViewById(R.id.index_two);
        mIndexThree = (TextView) mRootView.findViewById(R.id.index_three);

    }

    private void setListeners() {
        rg_time_type.setOnCheckedChangeListener(getCheckedChangeListener());
        rg_k_type.setOnCheckedChangeListener(getCheckedChangeListener());
        rg_bar_type.setOnCheckedChangeListener(getCheckedChangeListener());
    }

    private void initView() {
        mKChart.initView();
        mBarChart.initView();
        mLineChart.initView();

        mGestureListener = new CoupleChartGestureListener(mKChart, mBarChart);
        mKChart.setOnChartGestureListener(mGestureListener);

        // Touches on the bar chart are re-dispatched to the candle chart and consumed, so dragging
        // or tapping the lower chart drives the candle chart's gesture handling.
        mBarChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKChart.dispatchTouchEvent(event);
                return true;
            }
        });


        // A click on an entry freezes the readout at the clicked x and shows the OHLC marker. The
        // close click lets the readout follow the highlight x that the candle chart reports again.
        mGestureListener.setCoupleOnClickListener(new CoupleChartGestureListener.CoupleOnClickListener() {
            @Override
            public void onOpenTheClick(Entry mEntry) {
                isSmaEmaBollFlag = false;
                // The clicked entry's x is truncated to int and used as an index into the candle
                // list by the set*Text methods.
                mIndexHighlightX = (int) mEntry.getX();
                showMarkerView(mEntry);
            }

            @Override
            public void onShutDownClick() {
                isSmaEmaBollFlag = true;
                hideMarkerView();
            }
        });

        mKChart.setOnLineChartDataListener(new MyKChart.OnLineChartDataListener() {
            @Override
            public void onLineIndexData(List<CandleEntry> mCandleEntry, LineType mType, int mHighlightX) {

                // Keeps the latest candle list and indicator type so setIndexType can rebuild the
                // readout from them.
                MyKView.this.mCandleEntry = mCandleEntry;
                MyKView.this.mType = mType;

                if (isSmaEmaBollFlag) {
                    setIndexType(mHighlightX);
                } else {
                    setIndexType(mIndexHighlightX);
                }

            }
        });
    }

    private void setOffset() {
        float lineLeft = mKChart.getViewPortHandler().offsetLeft();
        float barLeft = mBarChart.getViewPortHandler().offsetLeft();
        float lineRight = mKChart.getViewPortHandler().offsetRight();
        float barRight = mBarChart.getViewPortHandler().offsetRight();

        // The offsets are compared in pixels. Only the narrower chart gets the difference, in dp,
        // as extra offset, so both plot areas start and end at the same x.
        if (barLeft < lineLeft) {
            // For example, a candle-chart left offset of 60 px and a bar-chart offset of 40 px
            // give the bar chart convertPixelsToDp(20) extra. With equal offsets the else branch
            // adds zero to the candle chart.
            float offsetLeft = Utils.convertPixelsToDp(lineLeft - barLeft);
            mBarChart.setExtraLeftOffset(offsetLeft);
        } else {
            float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            mKChart.setExtraLeftOffset(offsetLeft);
        }

        if (barRight < lineRight) {
            float offsetRight = Utils.convertPixelsToDp(lineRight - barRight);
            mBarChart.setExtraRightOffset(offsetRight);
        } else {
            float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            mKChart.setExtraRightOffset(offsetRight);
        }
    }

    private void startTimer() {
        // Stopping first keeps at most one timer alive, so switching period replaces the old poll
        // instead of adding a second one.
        stopTimer();
        // Long.MAX_VALUE as the total keeps the countdown running in practice; only stopTimer ends
        // it.
        myTimer = new MyTimer(Long.MAX_VALUE, mCountDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (myChartListener != null) {

                    // mTimeType is read at each tick, so a period switch changes the next request
                    // even before the timer restarts.
                    myChartListener.getKLineData(mTimeType, getCallBack());

                }
            }
        };

        myTimer.start();
    }

    private void stopTimer() {
        if (myTimer != null) {
            myTimer.finishTimer();
            myTimer = null;
        }
    }


    /**
     * Created once and reused for every request. Late answers for an earlier period arrive through
     * the same object, and the mTimeType checks in setLineData and setKData drop them.
     */
    private MyChartCallBack getCallBack() {
        if (myChartCallBack == null) {
            myChartCallBack = new MyChartCallBack() {

                @Override
                public void onSuccess(List<Entry> lineDatas, float nowPrice, float high, float low) {
                    setLineData(lineDatas, nowPrice, high, low);
                }

                @Override
                public void onSuccess(List<CandleEntry> kDatas, KTimeType timeType) {
                    setKData(kDatas, timeType);
                }

                @Override
                public void onfailed(KTimeType timeType) {
                    // On failure, MIN1 clears the line chart with null data and zero prices. Any
                    // other period passes null to setKData, which, if that period is still
                    // selected, caches null and hands null to both charts. Both paths hide the
                    // spinner.
                    if (timeType == KTimeType.MIN1) {
                        setLineData(null, 0, 0, 0);
                    } else {
                        setKData(null, timeType);
                    }
                }
            };
        }
        return myChartCallBack;
    }

    private RadioGroup.OnCheckedChangeListener changeListener;

    /**
     * One listener serves all three groups and branches on checkedId alone. A period choice also
     * sets the poll interval: 5 minutes polls every 60000 ms, and day polls every 3600000 ms.
     */
    private RadioGroup.OnCheckedChangeListener getCheckedChangeListener() {
        if (changeListener == null) {
            changeListener = new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // 按时间选择
                    if (checkedId == R.id.rb_1_min) {
                        showChart(KTimeType.MIN1, 30000);
                    } else if (checkedId == R.id.rb_5_min) {
                        showChart(KTimeType.MIN5, 60000);
                    } else if (checkedId == R.id.rb_15_min) {
                        showChart(KTimeType.MIN15, 60000);
                    } else if (checkedId == R.id.rb_30_min) {
                        showChart(KTimeType.MIN30, 300000);
                    } else if (checkedId == R.id.rb_60_min) {
                        showChart(KTimeType.HOUR, 600000);
                    } else if (checkedId == R.id.rb_day) {
                        showChart(KTimeType.DAY, 3600000);
                    }

                    // 主视图图表指标切换
                    else if (checkedId == R.id.rb_sma) {
                        checkKRadio(LineType.SMA);
                    } else if (checkedId == R.id.rb_ema) {
                        checkKRadio(LineType.EMA);
                    } else if (checkedId == R.id.rb_boll) {
                        checkKRadio(LineType.BOLL);
                    }

                    // 副视图图表指标切换
                    else if (checkedId == R.id.rb_macd) {
                        checkBarRadio(LineType.MACD);
                    } else if (checkedId == R.id.rb_kdj) {
                        checkBarRadio(LineType.KDJ);
                    } else if (checkedId == R.id.rb_rsi) {
                        checkBarRadio(LineType.RSI);
                    }
                }
            };
        }
        return changeListener;
    }

    private void setLineData(List<Entry> lineDatas, float nowPrice, float high, float low) {
        // Runs only while one minute is selected; it hides the indicator row because the line
        // chart carries no indicators.
        if (mTimeType == KTimeType.MIN1) {
            cancelLoading();
            showLineChart();
            mLineChart.setLineData(lineDatas, nowPrice, high, low);
            mIndexLinear.setVisibility(View.GONE);
        }
    }

    private void setKData(List<CandleEntry> kDatas, KTimeType kTimeType) {
        // 如果是用户主动选择的时间类型,则在不同的RadioButton状态下显示不同的kLine
        if (kTimeType == mTimeType) {
            cancelLoading();
            hideLineChart();
            kMap.put(mTimeType, kDatas);
            mKChart.setCandleData(mKlineType, kDatas);
            mBarChart.setBarData(mBarLineType, kDatas, true);
            mIndexLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner shows and the timer restarts. Any cached list for the new period is not drawn
     * here; the charts wait for the next answer.
     */
    private void showChart(KTimeType mKType, long interval) {
        mTimeType = mKType;
        mCountDownInterval = interval;
        loading();
        startTimer();
    }

    // 主视图K线选择
    private void checkKRadio(LineType mKType) {
        mKlineType = mKType;
        mKChart.setLineData(mKlineType, kMap.get(mTimeType));
    }

    // 副视图K线选择
    private void checkBarRadio(LineType mBarType) {
        mBarLineType = mBarType;
        mBarChart.setBarData(mBarLineType, kMap.get(mTimeType), false);
    }

    private void hideMarkerView() {
        ll_marker.setVisibility(View.GONE);
    }

    private void showMarkerView(Entry mEntry) {
        // The cast requires a CandleEntry; any other Entry type throws ClassCastException.
        CandleEntry mCandleEntry = (CandleEntry) mEntry;
        tv_open_marker.setText(getSpanText("开盘 " + mCandleEntry.getOpen()));
        tv_close_marker.setText(getSpanText("收盘 " + mCandleEntry.getClose()));
        tv_high_marker.setText(getSpanText("最高 " + mCandleEntry.getHigh()));
        tv_low_marker.setText(getSpanText("最低 " + mCandleEntry.getLow()));
        if (ll_marker.getVisibility() == View.GONE)
            ll_marker.setVisibility(View.VISIBLE);
    }

    /**
     * Colours characters 0 to 2, the two-character label before the space, and leaves the number
     * in the default colour. The text must be at least two characters long, which every caller's
     * label prefix ensures.
     */
    private SpannableString getSpanText(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF798799")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Visibility changes only on a real transition, so repeated calls do nothing.
     */
    private void loading() {
        if (rl_loading.getVisibility() == View.GONE) {
            rl_loading.setVisibility(View.VISIBLE);
        }
    }

    private void cancelLoading() {
        if (rl_loading.getVisibility() == View.VISIBLE) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    private void showLineChart() {
        if (mLineChart.getVisibility() == View.GONE) {
            mLineChart.setVisibility(View.VISIBLE);
        }
    }

    private void hideLineChart() {
        if (mLineChart.getVisibility() == View.VISIBLE) {
            mLineChart.setVisibility(View.GONE);
        }
    }

    private LineType mType;
    private List<CandleEntry> mCandleEntry;
    /**
     * While true, the readout follows the highlight x reported by the candle chart; while false,
     * it stays at mIndexHighlightX from the last click.
     */
    private boolean isSmaEmaBollFlag = true;
    private int mIndexHighlightX = 0;

    /**
     * Rebuilds the whole indicator series from the candles on every call. Nothing is written for a
     * null or empty list, or for a type outside SMA, EMA and BOLL, so the row keeps its previous
     * text.
     */
    private void setIndexType(int mHighlightX) {
        if (mCandleEntry != null && mCandleEntry.size() > 0 && mType != null) {
            switch (mType) {
                case SMA:
                    MAEntrys mMAEntrys = new MAEntrys(mCandleEntry);
                    setSMAText(mMAEntrys, mHighlightX);
                    break;
                case EMA:
                    EMAEntrys mEMAEntrys = new EMAEntrys(mCandleEntry);
                    setEMAText(mEMAEntrys, mHighlightX);
                    break;
                case BOLL:
                    BOLLEntrys mBOLLEntrys = new BOLLEntrys(mCandleEntry);
                    setBOLLText(mBOLLEntrys, mHighlightX);
                    break;
            }
        }
    }

    /**
     * Each MA list is read as starting at the first full window, so candle x maps to index x minus
     * window plus one. For x = 10: MA5 reads index 6, MA10 reads index 1, and MA20 shows the
     * placeholder because 10 is not above 18.
     */
    private void setSMAText(MAEntrys mMAEntrys, int mHighlightX) {

        mIndexOne.setVisibility(View.VISIBLE);
        mIndexTwo.setVisibility(View.VISIBLE);
        mIndexThree.setVisibility(View.VISIBLE);

        if (mHighlightX > 3) {
            mIndexOne.setText("MA5:" + mMAEntrys.getMA5s().get(mHighlightX - 4).getY());
        } else {
            mIndexOne.setText("MA5: --.--");
        }
        if (mHighlightX > 8) {
            mIndexTwo.setText("MA10:" + mMAEntrys.getMA10s().get(mHighlightX - 9).getY());
        } else {
            mIndexTwo.setText("MA10: --.--");
        }

        if (mHighlightX > 18) {
            mIndexThree.setText("MA20:" + mMAEntrys.getMA20s().get(mHighlightX - 19).getY());
        } else {
            mIndexThree.setText("MA20: --.--");
        }
        mIndexOne.setTextColor(getResources().getColor(R.color.mychart_k_line_ma5));
        mIndexTwo.setTextColor(getResources().getColor(R.color.mychart_k_line_ma10));
        mIndexThree.setTextColor(getResources().getColor(R.color.mychart_k_line_ma20));
    }

    /**
     * The EMA list is indexed directly by x, one value per candle, and only the first readout slot
     * is used.
     */
    private void setEMAText(EMAEntrys mEMAEntrys, int mHighlightX) {

        mIndexOne.setVisibility(View.VISIBLE);
        mIndexTwo.setVisibility(View.GONE);
        mIndexThree.setVisibility(View.GONE);

        mIndexOne.setText("EMA20:" + mEMAEntrys.getEMAs().get(mHighlightX).getY());
        mIndexOne.setTextColor(getResources().getColor(R.color.mychart_k_line_ema));
    }

    /**
     * All three bands are read with the 20-candle offset. For x = 25, UP, MB and DN each read
     * index 6; for x of 18 or less, placeholders are shown.
     */
    private void setBOLLText(BOLLEntrys mBOLLEntrys, int mHighlightX) {
        mIndexOne.setVisibility(View.VISIBLE);
        mIndexTwo.setVisibility(View.VISIBLE);
        mIndexThree.setVisibility(View.VISIBLE);

        if (mHighlightX > 18) {
            mIndexOne.setText("UP:" + mBOLLEntrys.getUPs().get(mHighlightX - 19).getY());
            mIndexTwo.setText("MB:" + mBOLLEntrys.getMBs().get(mHighlightX - 19).getY());
            mIndexThree.setText("DN:" + mBOLLEntrys.getDNs().get(mHighlightX - 19).getY());
        } else {
            mIndexOne.setText("UP: --.--");
            mIndexTwo.setText("MB: --.--");
            mIndexThree.setText("DN: --.--");
        }
        mIndexOne.setTextColor(getResources().getColor(R.color.mychart_k_line_boll_up));
        mIndexTwo.setTextColor(getResources().getColor(R.color.mychart_k_line_boll_mid));
        mIndexThree.setTextColor(getResources().getColor(R.color.mychart_k_line_boll_down));
    }

}
