/*
 * Paints a full-size rectangle filled with a vertical gradient and overlays faint white circles,
 * with an optional half-ellipse bulge at the bottom. onLayout records the view size and, only when
 * that size changes, rebuilds the gradient shader and the circle positions from it and schedules a
 * redraw. onDraw only paints with the prepared paints and coordinates. The setBackGroundColor
 * overloads store colors and rebuild the shader the same way, so colors set before the first
 * layout apply once the size is known.
 */
package com.elrerel.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class RTTaskListBgView extends View {
    private Paint squarePaint = new Paint(); // 直角fang
    private Paint arcPaint = new Paint(); // 下面圆弧
    private Paint circlePaint = new Paint(); // 底色点
    private int viewH; // 控件高度
    private int viewW; // 控件宽度
    private final int ARC_HEIGHT = 40; // 底部圆弧高度

    private String themeColorTop; // 主题色上
    private String themeColorBottom; // 主题色下
    private final String DEFAULT_THEME_COLOR = "#245AFA"; // 默认主题色
    private String themeColor = DEFAULT_THEME_COLOR; // 主题色
    private int circle1Radius; // 底色点1半径
    private int circle2Radius; // 底色点2半径
    private int circle3Radius; // 底色点3半径
    private int circle1X; // 底色点1X轴
    private int circle1Y; // 底色点1Y轴
    private int circle2X; // 底色点2X轴
    private int circle2Y; // 底色点2Y轴
    private int circle3X; // 底色点3X轴
    private int circle3Y; // 底色点3Y轴
    private boolean hideArc = true; // 是否隐藏圆弧
    private String beginColor;
    private String centerColor;
    private String endColor;

    public RTTaskListBgView(Context context) {
        super(context);
        initData(null);
    }

    public RTTaskListBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(attrs);
    }

    public RTTaskListBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(attrs);
    }

    private int StringToColor(String colorString) {
        return Integer.parseInt(colorString.substring(2), 16) | 0xff000000;
    }

    private void initData(AttributeSet attrs) {
        squarePaint.setStrokeWidth(1); // 设置画笔宽度
        squarePaint.setAntiAlias(true); // 防锯齿
        squarePaint.setStyle(Paint.Style.FILL);

        arcPaint.setStrokeWidth(1); // 设置画笔宽度
        arcPaint.setAntiAlias(true); // 防锯齿
        arcPaint.setStyle(Paint.Style.FILL);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        // Alpha 25 out of 255 keeps the white circles as faint overlays on the gradient.
        circlePaint.setAlpha(25);

        beginColor = "#1F71FF";
        centerColor = "#1F71FF";
        endColor = "#1F71FF";
        // All three gradient stops start non-empty, so resetGradient uses the three-stop branch
        // unless the three-argument setter passes an empty color; themeColor is read only in that
        // case.
        themeColor = "#1F71FF";
    }

    /**
     * 重绘底色点
     */
    private void resetCircleData() {
        // Circles 1 and 2 scale with the height only and sit at the top-left, partly outside the
        // view; viewH 100 gives radius 70 at (56, 17) and radius 55 at (0, 5), the casts
        // truncating 17.5 and 5.5.
        circle1Radius = (int) (viewH * 0.7); // 底色点1半径
        circle1X = (int) (circle1Radius * 0.8);
        circle1Y = (int) (circle1Radius * 0.25);

        circle2Radius = (int) (viewH * 0.55); // 底色点2半径
        circle2X = (int) (circle2Radius * 0);
        circle2Y = (int) (circle2Radius * 0.1);

        circle3Radius = (int) (viewH * 0.65); // 底色点3半径
        // Circle 3 is centered below the bottom edge (1.2 × height) near the right side, so only
        // its upper part falls inside the view.
        circle3X = (int) (viewW * 0.9);
        circle3Y = (int) (viewH * 1.2);
    }

    private void resetGradient() {
        if (squarePaint == null || arcPaint == null) return;
        Shader shader;
        if (TextUtils.isEmpty(beginColor) || TextUtils.isEmpty(centerColor) || TextUtils.isEmpty(endColor)) {
            themeColorTop = themeColor;
            // Inserting D1 after '#' turns #RRGGBB into #AARRGGBB with alpha D1, e.g. #1F71FF
            // becomes #D11F71FF, so the bottom stop is a more transparent copy of the top.
            themeColorBottom = themeColor.replace("#", "#D1");
            shader = new LinearGradient(viewW / 2, 0, viewW / 2, viewH, Color.parseColor(themeColorTop),
                    Color.parseColor(themeColorBottom), Shader.TileMode.MIRROR);
        } else {
            // beginColor fills the top fifth, then blends to centerColor at 80% of the height and
            // to endColor at the bottom.
            shader = new LinearGradient(0, 0, 0, viewH,
                    new int[]{Color.parseColor(beginColor), Color.parseColor(beginColor), Color.parseColor(centerColor), Color.parseColor(endColor)},
                    new float[]{0, 0.2f, 0.8f, 1}, Shader.TileMode.MIRROR);
        }

        // Both paints share one shader spanning 0..viewH, so the rectangle and the arc read as one
        // continuous gradient.
        squarePaint.setShader(shader);
        arcPaint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        RectF squareRect;
        if (hideArc) {
            squareRect = new RectF(0, 0, viewW, viewH);
            canvas.drawRect(squareRect, squarePaint); // 正方形
            canvas.drawCircle(circle1X, circle1Y, circle1Radius, circlePaint); // 底色点1
            canvas.drawCircle(circle2X, circle2Y, circle2Radius, circlePaint); // 底色点2
        } else {
            squareRect = new RectF(0, 0, viewW, viewH - ARC_HEIGHT);
            canvas.drawRect(squareRect, squarePaint); // 正方形
            // The oval covers the bottom 2 × ARC_HEIGHT; sweeping 180° clockwise from angle 360
            // fills its lower half, e.g. with viewH 200 it fills y 160–200 beneath a rectangle
            // ending at 160.
            RectF arcRect = new RectF(0, viewH - ARC_HEIGHT * 2, viewW, viewH);
            canvas.drawArc(arcRect, 360, 180, true, arcPaint);
            canvas.drawCircle(circle1X, circle1Y, circle1Radius, circlePaint); // 底色点1
            canvas.drawCircle(circle2X, circle2Y, circle2Radius, circlePaint); // 底色点2
            canvas.drawCircle(circle3X, circle3Y, circle3Radius, circlePaint); // 底色点3
        }
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both sizes start at 0, so the first layout with a real size triggers the rebuild, while
        // later layouts at the same size skip it.
        if (viewW != getWidth() || viewH != getHeight()) {
            viewW = getWidth();
            viewH = getHeight();

            resetGradient();
            resetCircleData();
            postInvalidate();
        }
    }

    /**
     * 设置背景主题色
     */
    public void setBackGroundColor(String themeColor) {
        this.themeColor = themeColor;
        resetGradient();
        postInvalidate();
    }

    public void setBackGroundColor(String beginColor, String centerColor, String endColor) {
        this.beginColor = beginColor;
        this.centerColor = centerColor;
        this.endColor = endColor;
        resetGradient();
        postInvalidate();
    }
}
