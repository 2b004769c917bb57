/*
 * Draws a line chart on a grid. SetInfo stores the axis labels, data strings and title and derives
 * the grid step sizes. Each onDraw then draws the Y grid lines with labels, the X lines with
 * labels, and the data points, joined where both ends parse. Last comes a marker at the last drawn
 * point showing lastDate and the absolute changeDate with an up or down arrow, all positioned in
 * pixels.
 */
package com.pelletia.maochao.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelletia.maochao.R;
import com.pelletia.maochao.utils.BitmapUtils;
import com.pelletia.maochao.utils.DimenUtils;
import com.pelletia.maochao.utils.UiUtils;

public class ChartView extends View{
	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	public int XPoint=DimenUtils.dpToPx(20);
	public int YPoint=DimenUtils.dpToPx(170);
	public int XScale=DimenUtils.dpToPx(27);
	public int YScale=DimenUtils.dpToPx(120);
	public int XLength=DimenUtils.dpToPx(280);
	public int YLength=DimenUtils.dpToPx(180);
	private int YLastPoint=0;
	// Column of the last point drawn; the latest-value marker is placed at this column.
	private int XLastColumn=6;
	// 数据无法解析时返回-999；刻度无法解析时返回原始数值
	private int YCoord(String Value){
		int value = -999;
		try{
			value = Integer.parseInt(Value);
			// Maps a value to a pixel row by taking YLabel[1] as the value of one grid step: with
			// YPoint 340, YScale 60 and YLabel[1] "20", the value "40" gives 340 - 60*40/20 = 220,
			// two steps above the baseline; multiplying before dividing keeps integer precision.
			value = YPoint - YScale * value / Integer.parseInt(YLabel[1]);
		}catch(Exception ex){}
		return value;
	}
	public String[] XLabel=null;
	public String[] YLabel=null;
	public String Title=null;
	public String[] Data=null;
	public void SetInfo(String[] Xlables,String[] Ylables,String[] data,String title){
		XLabel=Xlables;
		YLabel=Ylables;
		Data=data;
		Title=title;
		// Each label gets an equal share of the axis, e.g. 6 Y labels on a 360 px YLength give a
		// 60 px row; a null or empty label array throws here. XScale uses XLength as it stands
		// now, before onDraw resets it from the screen width.
		YScale=YLength/YLabel.length;
		XScale=XLength/XLabel.length;
	}
	private int lastDate;
	private int changeDate;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// XLength is recomputed from the screen width on every draw while XScale keeps its SetInfo
		// value, so the number of columns drawn grows with the screen width.
		XLength=UiUtils.getScreenWidth(getContext())-DimenUtils.dpToPx(50);
		Paint paint = new Paint();//画笔用于大多数设置
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.chart_text));
		paint.setStrokeWidth(DimenUtils.dpToPx(1));//设置线条宽度
		
		
		Paint For_labels = new Paint();    // 标签类  	
		For_labels.setStyle(Paint.Style.STROKE);
		For_labels.setAntiAlias(true);
		For_labels.setColor(Color.DKGRAY);
		For_labels.setColor(getResources().getColor(R.color.chart_text));
		For_labels.setTextSize(DimenUtils.spToPx(12));
		For_labels.setTextAlign(Paint.Align.CENTER);

		Paint LinePaint = new Paint(); // 数据折线和数据点
		LinePaint.setStyle(Paint.Style.STROKE);
		LinePaint.setAntiAlias(true);
		LinePaint.setColor(getResources().getColor(R.color.chart_line));
		LinePaint.setStrokeWidth(DimenUtils.dpToPx(1));

	
	// Draws one grid line per YScale step until the axis height is reached; when the division in
	// SetInfo truncated, one extra line can appear whose label index is out of range, and the
	// catch leaves it unlabelled.
	for(int i=0;i*YScale<YLength;i++){
		canvas.drawLine(XPoint, YPoint-i*YScale, XPoint+XLength-DimenUtils.dpToPx(2), YPoint-i*YScale, paint);
		try{
			canvas.drawText(YLabel[i]	, XPoint-DimenUtils.dpToPx(10), YPoint-i*YScale+5, For_labels);
		}catch(Exception ex){}	
					
		}
	canvas.drawLine(XPoint, YPoint, XPoint+XLength, YPoint, paint);
	
	for(int j=0;j*XScale<XLength;j++){
		if(j>0)
		canvas.drawLine(XPoint+XScale*j, YPoint, XPoint+XScale*j, (float) (YPoint-YLength+YScale*0.5), paint);	
		try{	
			canvas.drawText(XLabel[j], (float) (XPoint+XScale*j+XScale*0.2), YPoint+DimenUtils.dpToPx(15), For_labels);
			// A segment is drawn only when both neighbouring entries parse, so an unparseable
			// entry leaves a gap; points sit a quarter column to the right of their column's grid
			// line.
			if(j>0&&YCoord(Data[j-1])!=-999&&YCoord(Data[j])!=-999)
				canvas.drawLine((float) (XPoint+XScale*(j-1)+XScale*0.25), YCoord(Data[j-1]),(float)(XPoint+XScale*j+XScale*0.25), YCoord(Data[j]), LinePaint);
				
			canvas.drawCircle((float)(XPoint+XScale*j+XScale*0.25), (float)YCoord(Data[j]), 3, LinePaint);
			
			
			// These updates run only when nothing earlier in the try threw, so the marker follows
			// the last column that has both a label and a data entry.
			YLastPoint=YCoord(Data[j]);
			XLastColumn=j;
		}catch(Exception ex){}	
	}
	//画最新数据
	Bitmap LastBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.chart_value);
	LastBitmap=BitmapUtils.scaleBitmap(LastBitmap,0.6f,0.6f);//对图片进行缩放
	// The marker is anchored at the column of the last point drawn, and its height
	// follows YLastPoint.
	canvas.drawBitmap(LastBitmap, XScale*XLastColumn, YLastPoint-DimenUtils.dpToPx(40), paint);
	canvas.drawText(lastDate+"", XScale*XLastColumn+DimenUtils.dpToPx(10), YLastPoint-DimenUtils.dpToPx(27), For_labels);
	canvas.drawText(Math.abs(changeDate)+"", XScale*XLastColumn+DimenUtils.dpToPx(35), YLastPoint-DimenUtils.dpToPx(27), For_labels);
	// A zero change counts as a gain and shows the up arrow; e.g. -3 prints "3" beside the down
	// arrow.
	if(changeDate<0){
		Bitmap Last_Loss_Bitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.chart_down);
		Last_Loss_Bitmap=BitmapUtils.scaleBitmap(Last_Loss_Bitmap,0.6f,0.6f);//对图片进行缩放
		canvas.drawBitmap(Last_Loss_Bitmap, XScale*XLastColumn+DimenUtils.dpToPx(23), YLastPoint-DimenUtils.dpToPx(35), paint);
		}
	else{
		Bitmap Last_Gain_Bitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.chart_up);
		Last_Gain_Bitmap=BitmapUtils.scaleBitmap(Last_Gain_Bitmap,0.6f,0.6f);//对图片进行缩放
		canvas.drawBitmap(Last_Gain_Bitmap, XScale*XLastColumn+DimenUtils.dpToPx(23), YLastPoint-DimenUtils.dpToPx(35), paint);
		}
	
	paint.setTextSize(DimenUtils.spToPx(12));
	canvas.drawText("",150,50,For_labels);

	}


	public int getChangeDate() {
		return changeDate;
	}

	/**
	 * Only stores the value; the chart shows it after the next draw, which this setter does not
	 * request.
	 */
	public void setChangeDate(int changeDate) {
		this.changeDate = changeDate;
	}

	public int getLastDate() {
		return lastDate;
	}

	public void setLastDate(int lastDate) {
		this.lastDate = lastDate;
	}
}
