package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Chart with two lines drawn between a bottom axis and a top axis. It is built empty, and callers
 * supply the points and labels afterwards through the setters.
 */
public class FortuneChartView extends RelativeLayout {

    private LineChartView chartView;

    //蓝
    private Line firstLine;
    //红
    private Line secondLine;

    private Axis topAxis;
    private Axis bottomAxis;

    private List<Line> lineList = new ArrayList<>();
    private LineChartData chartData = new LineChartData();

    /**
     * The two label lists are the same instances handed to the axes in initAxes. The setters
     * refill them in place; assigning a new list here would leave the axes holding the old one.
     */
    private List<AxisValue> axisXValues = new ArrayList<>();
    private List<AxisValue> topAxisValues = new ArrayList<>();


    public FortuneChartView(Context context) {
        this(context, null);
    }

    public FortuneChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initChart();
    }

    private void initChart(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fortune_chart_view, this, true);
        chartView = findViewById(R.id.chart);

        //设置行为属性，支持缩放、滑动以及平移
        chartView.setInteractive(true);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartView.setVisibility(VISIBLE);

        initLines();
        initAxes();

        chartData.setLines(lineList);
        chartView.setLineChartData(chartData);
    }

    private void initAxes() {
        //------------底部坐标轴------------------------

        bottomAxis = new Axis();

        bottomAxis.d(false);
        bottomAxis.c(12);
        bottomAxis.b(2);
        bottomAxis.b(true);
        bottomAxis.a(0x669a66fe);
        bottomAxis.c(true);
        bottomAxis.setValues(axisXValues);

        chartData.a(bottomAxis);

        //-------------顶部坐标轴--------------------

        topAxis = new Axis();
        topAxis.b(true);
        topAxis.a(0x669a66fe);
        topAxis.c(12);
        topAxis.b(5);
        topAxis.c(true);
        topAxis.setValues(topAxisValues);

        topAxis.a(false);

        chartData.b(topAxis);
    }

    /**
     *  初始化折线
     */
    private void initLines(){
        //---------图表的每条线的设置---------------------
        firstLine = new Line();
        firstLine.a(0xff4d98ff);
        secondLine = new Line();
        secondLine.a(0xffff61ba);

        /**蓝色阐述*/
        firstLine.setShape(ValueShape.CIRCLE);//折线的点为圆形
        firstLine.a(false);
        firstLine.b(false);
        firstLine.c(false);
        firstLine.d(true);
        firstLine.e(true);
        firstLine.c(1);
        firstLine.b(2);

        lineList.add(firstLine);

        /**红色阐述*/
        secondLine.setShape(ValueShape.CIRCLE);//折线的点为圆形
        secondLine.a(false);
        secondLine.b(true);
        secondLine.c(false);
        secondLine.d(true);
        secondLine.e(true);
        secondLine.c(1);
        secondLine.b(2);

        lineList.add(secondLine);

    }



    /**
     * A null or empty list clears the bottom labels. Data is then re-set on the chart so it picks
     * up the refilled list.
     */
    public void setAxisXValues(List<AxisValue> values) {
        axisXValues.clear();
        if(values != null && values.size() > 0) {
            axisXValues.addAll(values);
        }

        chartData.setLines(lineList);
        chartView.setLineChartData(chartData);
    }

    /**
     * The list is handed to the line as is, then chartData is re-set so the chart redraws with it.
     */
    public void setFirstLineData(List<PointValue> values) {
        firstLine.setValues(values);
        chartData.setLines(lineList);
        chartView.setLineChartData(chartData);
    }

    public void setSecondLineData(List<PointValue> values) {
        secondLine.setValues(values);
        chartData.setLines(lineList);
        chartView.setLineChartData(chartData);
    }

    /**
     * Fixes the visible window rather than letting the chart fit it to the data. For example,
     * maxValue 90 gives a y range of 0 to 100, keeping 10 units of headroom above the highest
     * value. The x range is always 0 to 9.
     */
    public void setTopAxisValues(List<AxisValue> values, int maxValue) {
        topAxisValues.clear();
        if(values != null && values.size() > 0) {
            topAxisValues.addAll(values);
        }

        chartData.setLines(lineList);
        chartView.setLineChartData(chartData);

        //设置显示的最大和最小位置
        chartView.setViewportCalculationEnabled(false);
        Viewport maxViewport = new Viewport();
        //设置y轴的最大高度
        maxViewport.top = maxValue + 10;
        maxViewport.bottom = 0f;
        maxViewport.left = 0;
        //设置x轴的显示
        maxViewport.right = 9;
        chartView.setMaximumViewport(maxViewport);
        // The same viewport is used as both the maximum and the current one, so the chart opens
        // showing the whole allowed range.
        chartView.setCurrentViewport(maxViewport);

    }
}
