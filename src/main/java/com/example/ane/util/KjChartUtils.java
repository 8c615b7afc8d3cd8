/*
 * Builds hellocharts line or column chart data from a list of Returninfo rows and installs it on
 * the given view. Each row not marked "汇总" in IDATE or SITE becomes one point or column. Its
 * height comes from WEIGHT, AMOUNT, NUM or RATE times 100, chosen by the type string. Its x label
 * is the day of the date, the zero-padded month, or the site name. Both methods read the same
 * fixed style fields and keep the data they built in a field. They then open the view on an x
 * window of width numberOfPage that can be scrolled and zoomed only horizontally.
 */
package com.example.ane.util;

import android.content.Context;

import com.example.ane.R;
import com.example.ane.bean.Returninfo;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 
 *  功能描述: 图表工具函数
 *
 */
public class KjChartUtils {

	/**
	 * The context is kept only to resolve the black color resource used for axis text in both
	 * chart methods.
	 */
	public KjChartUtils(Context context){
		mContext = context;
	}

	private Context mContext;
	/**
	 * Each call replaces these with the chart data it just built and handed to the view.
	 */
	private LineChartData lineChartData;
	private ColumnChartData columnChartData;
	/**
	 * Nothing in the class changes these style switches, so every chart is drawn with straight,
	 * unfilled lines, circle points and no value labels.
	 */
	private boolean hasAxes = true;// X 轴、Y 轴
	private boolean hasLines = true; // 是否用线显示。如果为false 则没有曲线只有点显示
	private boolean hasPoints = true; // 是否显示圆点 如果为false 则没有圆点
	private ValueShape shape = ValueShape.CIRCLE; // 数据点类型 这里是圆形 （有三种 ：ValueShape.SQUARE 正方形、
													// ValueShape.CIRCLE 圆形、ValueShape.DIAMOND 菱形）
	private boolean isFilled = false; // 覆盖
	private boolean hasLabels = false;// 是否添加数字
	private boolean isCubic = false; // 曲线是否平滑，即是曲线还是折线
	private boolean pointsHaveDifferentColor; // 是否改变点的颜色
	private boolean hasLabelForSelected = false; // 是否只在选中时显示数值

	/**
	 * 
	 * 方法描述:统计图
	 * 
	 * @param numberOfPage
	 * @param returninfoList
	 * @param isTime
	 * @param isDate
	 * @param lineChartView
	 * @param type
	 */
	public void generateLineChartsData(int numberOfPage, List<Returninfo> returninfoList, boolean isTime, boolean isDate, LineChartView lineChartView, String type) {
		// The loop index i is each point's x position, so rows skipped as summaries leave a gap in
		// x rather than shifting later points left.
		int numberOfPoints = returninfoList.size();
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> mPointValues = new ArrayList<PointValue>();// 点数据集合
		List<AxisValue> mAxisValues = new ArrayList<AxisValue>();// 底部x坐标轴数据
		for (int i = 0; i < numberOfPoints; i++) {
			// 去掉汇总类型的数据
			if ((StringUtils.isEmpty(returninfoList.get(i).getIDATE()) || !returninfoList.get(i).getIDATE().equals("汇总")) && (StringUtils.isEmpty(returninfoList.get(i).getSITE()) || !returninfoList.get(i).getSITE().equals("汇总"))) {
				// The type string picks the y field; an unknown type adds no point, but the x
				// label below is still added. Float.parseFloat throws on a null or non-numeric
				// WEIGHT, AMOUNT or NUM.
				if (type.equalsIgnoreCase("cargo")) {
					mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getWEIGHT())));// 货量为纵坐标
				} else if (type.equalsIgnoreCase("income")) {
					mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getAMOUNT())));// 收入为纵坐标
				} else if (type.equalsIgnoreCase("mini")) {
					mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getWEIGHT())));// 极小票为纵坐标
				} else if (type.equalsIgnoreCase("debt")) {
					mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getNUM())));// 欠款为纵坐标
				} else if (type.equalsIgnoreCase("rate")) {
					// RATE is multiplied by 100, so a stored 0.25 plots as 25.
					mPointValues.add(new PointValue(i, returninfoList.get(i).getRATE() * 100));// 百分比为纵坐标
				}

				if (isTime) {
					if (isDate) {
						// The third dash-separated part of a yyyy-MM-dd IDATE, the day, becomes
						// the label; an IDATE with fewer than two dashes throws
						// ArrayIndexOutOfBoundsException.
						mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
					} else {
						// Month labels are padded to two digits: "3" and "03" both give "03", and
						// "11" stays "11".
						int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
						mAxisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
					}
				} else {
					mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getSITE()));
				}
			}
		}

		Line line = new Line(mPointValues);
		line.setColor(ChartUtils.COLOR_BLUE);
		line.setShape(shape);// 折线图上每个数据点的形状 这里是圆形 （有三种 ：ValueShape.SQUARE 正方形、ValueShape.CIRCLE
								// 圆形、ValueShape.DIAMOND 菱形）
		line.setCubic(isCubic);// 曲线是否平滑 即是曲线还是折线
		line.setFilled(isFilled);// 是否填充曲线的面积
		line.setHasLabels(hasLabels);// 曲线的数据坐标是否加上备注
		line.setPointRadius(3);// 曲线点大小
		line.setStrokeWidth(1);// 曲线宽度
		line.setHasLabelsOnlyForSelected(hasLabelForSelected); // 点击点，是否出现数值
		line.setHasLines(hasLines);// 是否用线显示 如果为false 则没有曲线只有点显示
		line.setHasPoints(hasPoints);// 是否显示圆点 如果为false 则没有圆点

		// 需要时为数据点单独设置颜色
		if (pointsHaveDifferentColor) {
			line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
		}

		lines.add(line);
		lineChartData = new LineChartData(lines);
		if (hasAxes) {
			Axis axisX = new Axis(mAxisValues);
			// Only site-name labels get a five-character label width; day and month labels are
			// normally two characters.
			if (!isTime)
				axisX.setMaxLabelChars(5);
			axisX.setTextSize(7);
			axisX.setTextColor(mContext.getResources().getColor(R.color.black));
			axisX.setHasSeparationLine(false);
			Axis axisY = new Axis();
			axisY.setTextSize(7);
			axisY.setTextColor(mContext.getResources().getColor(R.color.black));
			axisY.setHasSeparationLine(false);
			lineChartData.setAxisXBottom(axisX);
			lineChartData.setAxisYLeft(axisY);
		} else {
			lineChartData.setAxisXBottom(null);
			lineChartData.setAxisYLeft(null);
		}
		// The data is set before the maximum viewport is read, because that viewport is computed
		// from the new data's value range.
		lineChartView.setLineChartData(lineChartData);
		lineChartView.setZoomEnabled(true);
		lineChartView.setScrollEnabled(true);
		// The visible window spans x from 0 to numberOfPage at full height, so with numberOfPage 6
		// the x positions 0 through 6 show and the rest are reached by horizontal scrolling.
		Viewport tempViewport = new Viewport(0, lineChartView.getMaximumViewport().top, numberOfPage, lineChartView.getMaximumViewport().bottom);// 设置窗口
		lineChartView.setCurrentViewport(tempViewport);
		lineChartView.moveTo(0, 0);
		// Zoom is limited to the x axis, so pinching leaves the full-height y range set above.
		lineChartView.setZoomType(ZoomType.HORIZONTAL);
	}

	/**
	 * 柱状统计图
	 * 
	 * @param numberOfPage
	 * @param returninfoList
	 * @param isTime
	 * @param isDate
	 * @param columnChartView
	 * @param type
	 */
	public void generateColumnChartsData(int numberOfPage, List<Returninfo> returninfoList, boolean isTime, boolean isDate, ColumnChartView columnChartView, String type) {
		// With one subcolumn, each pass adds one value for a known type; an unknown type yields an
		// empty column that still gets an axis label.
		int numSubcolumns = 1;// 每根柱子的子柱数目
		int numColumns = returninfoList.size();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		for (int i = 0; i < numColumns; ++i) {
			// 去掉汇总类型的数据
			if ((StringUtils.isEmpty(returninfoList.get(i).getIDATE()) || !returninfoList.get(i).getIDATE().equals("汇总")) && (StringUtils.isEmpty(returninfoList.get(i).getSITE()) || !returninfoList.get(i).getSITE().equals("汇总"))) {
				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < numSubcolumns; ++j) {
					if (type.equalsIgnoreCase("cargo")) {
						values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getWEIGHT()), ChartUtils.COLOR_BLUE));// 货量为纵坐标
					} else if (type.equalsIgnoreCase("income")) {
						values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getAMOUNT()), ChartUtils.COLOR_BLUE));// 收入为纵坐标
					} else if (type.equalsIgnoreCase("mini")) {
						values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getWEIGHT()), ChartUtils.COLOR_BLUE));// 极小票为纵坐标
					} else if (type.equalsIgnoreCase("debt")) {
						values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getNUM()), ChartUtils.COLOR_BLUE));// 欠款为纵坐标
					} else if (type.equalsIgnoreCase("rate")) {
						values.add(new SubcolumnValue(returninfoList.get(i).getRATE() * 100, ChartUtils.COLOR_BLUE));// 百分比为纵坐标
					}
				}

				Column column = new Column(values);
				column.setHasLabels(hasLabels);// 柱子顶部是否显示数据
				column.setHasLabelsOnlyForSelected(hasLabelForSelected);
				if (isTime) {
					// 改造显示的日期格式
					if (isDate) {
						// Columns use columns.size() as their x position, so skipped summary rows
						// leave no gaps, unlike the line chart, which uses the row index.
						axisValues.add(new AxisValue(columns.size()).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
					} else {
						int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
						axisValues.add(new AxisValue(columns.size()).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
					}
				} else {
					// 改造显示信息
					axisValues.add(new AxisValue(columns.size()).setLabel(returninfoList.get(i).getSITE()));
				}
				columns.add(column);
			}
		}

		columnChartData = new ColumnChartData(columns);

		if (hasAxes) {
			Axis axisX = new Axis(axisValues);
			if (!isTime)
				axisX.setMaxLabelChars(5);
			axisX.setTextSize(7);
			axisX.setTextColor(mContext.getResources().getColor(R.color.black));
			axisX.setHasSeparationLine(false);
			Axis axisY = new Axis();
			axisY.setTextSize(7);
			axisY.setTextColor(mContext.getResources().getColor(R.color.black));
			axisY.setHasSeparationLine(false);
			columnChartData.setAxisXBottom(axisX);
			columnChartData.setAxisYLeft(axisY);
		} else {
			columnChartData.setAxisXBottom(null);
			columnChartData.setAxisYLeft(null);
		}

		// The same order as the line chart applies: set the data, then read the maximum viewport
		// and show x from 0 to numberOfPage.
		columnChartView.setColumnChartData(columnChartData);
		columnChartView.setZoomEnabled(true);
		columnChartView.setScrollEnabled(true);
		Viewport tempViewport = new Viewport(0, columnChartView.getMaximumViewport().top, numberOfPage, columnChartView.getMaximumViewport().bottom);// 设置窗口
		columnChartView.setCurrentViewport(tempViewport);
		columnChartView.moveTo(0, 0);
		columnChartView.setZoomType(ZoomType.HORIZONTAL);
	}

}
