/*
 * Draws a circular speedometer: a gradient band whose length follows the speed, fixed arcs, ticks
 * and labels, a large speed number with km/h and status icons, and two battery arcs on an outer
 * ring. setSpeed, setPower and setSoc store a target and start short ValueAnimators. These step
 * mCurrentAngle, currentSpeed, currentPower and currentSoc and call postInvalidate. onDraw reads
 * only those animated fields. onSizeChanged must run before the first draw because it sets radius
 * and every RectF, and radius (half the width) is used as both the x and y of the centre.
 */
package com.lorvirio.cloud.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.lorvirio.cloud.R;

/**
 * speedView with animator
 */
public class DashboardView extends View {

    /**
     * Asset path of the digital-style font loaded into font, used for tick labels and the centre
     * text.
     */
    private static final String FONT_DIGITAL_7 = "Digital-7Mono.TTF";
    /**
     * Half the view width, used as both the x and y of the centre in every draw and rotation.
     */
    private int radius;
    private int height;
    private int width;
    private Paint mInnerArcPaint;
    private Paint mMiddleArcPaint;
    private Paint mCalibrationPaint;
    private Paint mPowerArcPaint;
    private Paint mSpeedArcPaint;
    private Paint mBitmapPaint;
    private Paint mTextPaint;
    private Paint mSmallCalibrationPaint;
    private Paint mCalibrationTextPaint;
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    /**
     * Gradient stops for the speed band, paired with the positions built in drawSpeedArc.
     */
    private int[] colors;
    private Typeface font;

    private RectF mMiddleRect;
    private RectF mInnerRect;
    private RectF mSpeedRect;
    private RectF mPowerRect;
    /**
     * Radial gap between the middle and inner arcs; the speed band's 40dp stroke fills exactly
     * this gap.
     */
    private int arcDistance;
    private int defaultSize;
    /**
     * Speed that maps to the full 210° sweep; tick counts, label values and gradient stops are all
     * derived from it.
     */
    private float defaultMaxSpeed = 40;

    /**
     * 弧线开始的角度
     */
    private final float mStartAngle = 165;
    /**
     * 弧线划过的角度
     */
    private final float mSweepAngle = 210;

    /**
     * 当前指针的角度
     */
    private float mCurrentAngle = 0;
    /**
     * 当前速度
     */
    private int currentSpeed = 0;

    /**
     * 速度
     */
    private int speed;
    /**
     * 当前电池电量
     */
    private float currentPower = 0;
    /**
     * Target battery-percentage fraction set by setSoc; currentSoc animates toward it and is what
     * drawPower reads.
     */
    private float soc = 0;
    private float currentSoc = 0;
    /**
     * Target power fraction, capped at 1 by setPower; currentPower animates toward it.
     */
    private float power;

    /**
     * Inset of the middle arc's rect from the view edges, also the y of the top of each tick
     * before the canvas is rotated.
     */
    private final int defaultPadding = dp2px(48);

    /**
     * Drawable ids for the GPS and GSM icons, swapped by setGPSMoonNumber and setGSMStrength and
     * decoded on each draw.
     */
    private int mGPSResource = R.drawable.icon_gps_mis;
    private int mGSMResource = R.drawable.icon_2g_0;


    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loaded once here; both text paints share this Typeface.
        font = Typeface.createFromAsset(getContext().getAssets(), FONT_DIGITAL_7);
        defaultSize = dp2px(380);
        arcDistance = dp2px(40);

        // Installed on the canvas in onDraw, this adds anti-aliasing and bitmap filtering to every
        // draw call on that canvas.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        /*中间弧线*/
        mMiddleArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddleArcPaint.setStrokeWidth(dp2px(5));
        mMiddleArcPaint.setColor(Color.rgb(0, 0xc3, 0xff));
        mMiddleArcPaint.setStyle(Paint.Style.STROKE);

        /*内部圆弧*/
        mInnerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerArcPaint.setStrokeWidth(dp2px(3));
        mInnerArcPaint.setColor(Color.rgb(0, 0xc3, 0xff));
        mInnerArcPaint.setStyle(Paint.Style.STROKE);

        /*外部刻度*/
        mCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // These two stroke widths are raw pixels, not dp, so ticks look thinner on dense screens.
        mCalibrationPaint.setStrokeWidth(4);
        mCalibrationPaint.setStyle(Paint.Style.STROKE);
        mCalibrationPaint.setColor(Color.rgb(0, 0xc3, 0xff));

        /*刻度画笔*/
        mSmallCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallCalibrationPaint.setStrokeWidth(2);
        mSmallCalibrationPaint.setStyle(Paint.Style.STROKE);
        mSmallCalibrationPaint.setColor(Color.rgb(0, 0xc3, 0xff));

        /*字体画笔*/
        mCalibrationTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCalibrationTextPaint.setTextSize(dp2px(20));
        mCalibrationTextPaint.setColor(Color.WHITE);
        mCalibrationTextPaint.setTypeface(font);

        /*速度文字画笔*/
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(font);

        /*速度弧线*/
        mSpeedArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The 40dp stroke equals arcDistance, so the stroke centred on mSpeedRect spans from the
        // middle arc to the inner arc.
        mSpeedArcPaint.setStrokeWidth(dp2px(40));
        mSpeedArcPaint.setStyle(Paint.Style.STROKE);

        /*速度bitmap*/
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setAntiAlias(true);

        //电池电量弧线画笔
        mPowerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A 10dp stroke drawn on mPowerRect, which sits 14dp outside the middle arc.
        mPowerArcPaint.setStrokeWidth(dp2px(10));
        mPowerArcPaint.setStyle(Paint.Style.STROKE);

        // All five colours share the same translucent alpha. Repeating a colour at two stops keeps
        // it flat between them, so the band stays one colour, blends to the next, holds, then
        // blends to the last.
        colors = new int[]{
                Color.parseColor("#66FFFFFF"),
                Color.parseColor("#66FFFFFF"),
                Color.parseColor("#66ffc107"),
                Color.parseColor("#66ffc107"),
                Color.parseColor("#66dc3545"),
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Delegates to View's default measuring; resolveMeasure and defaultSize are not applied
        // here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // The centre y also uses width / 2 while the rect bottoms use height, so the arcs are
        // centred only when width equals height.
        this.radius = width / 2;

        mMiddleRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
        // mPowerRect is 14dp larger than mMiddleRect on each side, placing the battery arcs
        // outside the middle arc.
        mPowerRect = new RectF(defaultPadding - dp2px(14), defaultPadding - dp2px(14), width - defaultPadding + dp2px(14), height - defaultPadding + dp2px(14));
        mInnerRect = new RectF(defaultPadding + arcDistance, defaultPadding + arcDistance, width - defaultPadding - arcDistance, height - defaultPadding - arcDistance);
        // mSpeedRect is halfway between the middle and inner rects, so the band's stroke is
        // centred in the gap between them.
        mSpeedRect = new RectF(
                defaultPadding + arcDistance / 2,
                defaultPadding + arcDistance / 2,
                width - defaultPadding - arcDistance / 2,
                height - defaultPadding - arcDistance / 2
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The speed band is drawn first so the arcs, ticks and text paint over it.
        canvas.setDrawFilter(mPaintFlagsDrawFilter);

        //绘制刻度区域
        drawSpeedArc(canvas);

        //绘制中间弧线
        drawMiddleArc(canvas);

        //绘制内部圆弧
        drawInnerArc(canvas);

        //绘制刻度
        drawCalibrationAndText(canvas);

        //绘制小刻度
        drawSmallCalibration(canvas);

        //绘制中间的速度
        drawCenterText(canvas);

        //绘制电池
        drawPower(canvas);

    }

    /**
     * 绘制电池和电池电量
     *
     * @param canvas 画布
     */
    private void drawPower(Canvas canvas) {

        //绘制第一段弧
        mPowerArcPaint.setColor(Color.parseColor("#80BCBCBC"));
        // Left quarter of the sweep, 165° to 217.5°, is the grey track for the power arc.
        canvas.drawArc(mPowerRect, mStartAngle, mSweepAngle * 0.25f, false, mPowerArcPaint);

        mPowerArcPaint.setColor(Color.parseColor("#DAC49E"));
        // The power fill grows from the start angle: currentPower 0.5 sweeps 210 × 0.5 / 4 =
        // 26.25°.
        canvas.drawArc(mPowerRect, mStartAngle, mSweepAngle * currentPower / 4, false, mPowerArcPaint);

        mPowerArcPaint.setColor(Color.parseColor("#80BCBCBC"));
        // Right quarter of the sweep starts at 165 + 157.5 = 322.5° and spans 52.5°, ending at
        // 375°.
        canvas.drawArc(mPowerRect, mStartAngle + mSweepAngle * 3 / 4f, mSweepAngle * 0.25f, false, mPowerArcPaint);

        mPowerArcPaint.setColor(Color.WHITE);
        // The SOC fill is anchored at the far end and grows backward. For example, currentSoc 0.4
        // starts at 322.5 + 52.5 × 0.6 = 354° and sweeps 21°, ending at 375°.
        canvas.drawArc(mPowerRect, mStartAngle+mSweepAngle * 0.75f + mSweepAngle*0.25f * (1 - currentSoc), mSweepAngle*0.25f * currentSoc, false, mPowerArcPaint);
    }

    /**
     * 绘制速度背景板弧线
     *
     * @param canvas 画布
     */
    private void drawSpeedArc(Canvas canvas) {

        // SweepGradient positions are fractions of a full 360° turn, so each speed is converted to
        // sweep degrees then divided by 360. For example, speed 13 gives 13 × 210 / 40 = 68.25°,
        // which is 0.19. Colours change around speeds 13–16 and 23–26.
        float[] positions = new float[]{
                0f,
                (13 * mSweepAngle / defaultMaxSpeed / 360f),
                (16 * mSweepAngle / defaultMaxSpeed / 360f),
                (23 * mSweepAngle / defaultMaxSpeed / 360f),
                (26 * mSweepAngle / defaultMaxSpeed / 360f)};

        // Built on every draw because radius can change with the size.
        SweepGradient shader = new SweepGradient(radius, radius, colors, positions);
        Matrix localMatrix = new Matrix();
        // SweepGradient starts at 0° (three o'clock). Rotating it by mStartAngle about the centre
        // aligns gradient position 0 with the band's starting angle of 165°.
        localMatrix.setRotate(mStartAngle, radius, radius);
        shader.setLocalMatrix(localMatrix);
        mSpeedArcPaint.setShader(shader);
        // The band's length is the animated angle: 0 draws nothing, and speed 20 reaches 105°.
        canvas.drawArc(mSpeedRect, mStartAngle, mCurrentAngle, false, mSpeedArcPaint);
    }

    /**
     * 绘制中间文字
     *
     * @param canvas 画布
     */
    private void drawCenterText(Canvas canvas) {
        int xPo = radius;
        int yPo = radius;

        //先绘背景文字
        mTextPaint.setTextSize(dp2px(150));
        mTextPaint.setColor(Color.parseColor("#1AFFFFFF"));
        Rect bounds = new Rect();
        // A faint "88" is drawn behind the real digits as an unlit-segment backdrop; both use the
        // same size, centre x and baseline, so they overlap exactly.
        String text = "88";
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline is pushed a fifth of the glyph height below the centre to sit the digits
        // roughly centred vertically.
        canvas.drawText(text, radius, yPo + bounds.height() / 5, mTextPaint);

        //再绘速度文字
        mTextPaint.setTextSize(dp2px(150));
        //大于等于15就是红色 否则就是白色
        mTextPaint.setColor(Color.parseColor(currentSpeed>= 15 ? "#CC3333" : "#FFFFFF"));
        yPo += bounds.height() / 5;
        // "%02d" pads to two digits, so speed 7 shows as "07", matching the two-digit backdrop.
        canvas.drawText(String.format("%02d", currentSpeed), radius, yPo, mTextPaint);

        //再绘制  km/h 字符
        yPo += dp2px(10);
        mTextPaint.setTextSize(dp2px(41));
        mTextPaint.setColor(Color.WHITE);
        Rect boundsSp = new Rect();
        String textSp = "km/h";
        mTextPaint.getTextBounds(textSp, 0, textSp.length(), boundsSp);
        // The baseline of "km/h" is 10dp plus its own text height below the speed baseline.
        yPo += boundsSp.height();
        canvas.drawText(textSp, radius, yPo, mTextPaint);

        //绘制GPS
        Bitmap bitmapGPS = BitmapFactory.decodeResource(getResources(), mGPSResource);
        // Centres the GPS icon on the mid-height of the "km/h" text, using yPo minus half the text
        // height as that middle.
        int yGpsIcon = yPo - boundsSp.height() / 2 - bitmapGPS.getHeight() / 2;
        // Places the icon's right edge 8dp left of the centred "km/h" text.
        int xGpsIcon = xPo - boundsSp.width() / 2 - dp2px(8) - bitmapGPS.getWidth();
        canvas.drawBitmap(bitmapGPS, xGpsIcon, yGpsIcon, mBitmapPaint);

        //绘制GSM
        Bitmap bitmapGSM = BitmapFactory.decodeResource(getResources(), mGSMResource);
        int yGsmIcon = (yPo - boundsSp.height() / 2 - bitmapGSM.getHeight() / 2);
        // The GSM icon sits a further 8dp left of the GPS icon, sharing its vertical centring.
        int xGsmIcon = xGpsIcon - dp2px(8) - bitmapGSM.getWidth();
        canvas.drawBitmap(bitmapGSM, xGsmIcon, yGsmIcon, mBitmapPaint);

        //续航图标
        Bitmap powerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_power);
        int y = (yPo - boundsSp.height() / 2 + dp2px(3));
        // Integer division on padding and icon width happens before the sum is widened to float.
        float x = defaultPadding / 2 + powerIcon.getWidth() / 2;
        canvas.drawBitmap(powerIcon, x, y, mBitmapPaint);

        //绘制电池图标
        Bitmap bitmapBattery = BitmapFactory.decodeResource(getResources(), R.drawable.icon_battery_pack);
        // The battery icon's left edge is one padding in from the canvas's right edge, on the same
        // top y as the power icon.
        float xBattery = canvas.getWidth() - defaultPadding;
        canvas.drawBitmap(bitmapBattery, xBattery, y, mBitmapPaint);
    }

    /**
     * 绘制小刻度区域
     *
     * @param canvas 画布
     */
    private void drawSmallCalibration(Canvas canvas) {

        int lineLong = dp2px(10);

        // The rotation below is undone by restore, so later draws see an unrotated canvas.
        canvas.save();
        // 使画布逆时针转105度,这样在0的时候刻度就开始显示了
        canvas.rotate(-105, radius, radius);
        //参照点Y坐标
        int referenceY = defaultPadding;
        int startY = referenceY;
        int endY = referenceY + lineLong;
        // 每2值就有刻度线。一共有要21条刻度线
        String[] strings = new String[(int) (defaultMaxSpeed / 2 + 1)];
        /*刻度变化的角度*/
        float incrAngle = mSweepAngle / (strings.length - 1);
        for (int i = 0; i < strings.length; i++) {
            // Every fifth position (speeds 0, 10, 20, 30, 40) is skipped because
            // drawCalibrationAndText draws a longer tick and label there.
            if (i % 5 > 0) {
                canvas.drawLine(radius, startY, radius, endY, mSmallCalibrationPaint);
            }
            // The canvas still rotates at skipped positions so spacing stays even.
            canvas.rotate(incrAngle, radius, radius);
        }
        canvas.restore();
    }

    /**
     * 绘制刻度和文字
     *
     * @param canvas 画布
     */
    private void drawCalibrationAndText(Canvas canvas) {

        int lineLong = dp2px(15);

        canvas.save();
        // 使画布逆时针转105度,这样在0的时候刻度就开始显示了
        canvas.rotate(-105, radius, radius);
        //参照点Y坐标
        int referenceY = defaultPadding;
        int startY = referenceY;
        int endY = referenceY + lineLong;
        //刻度数
        String[] strings = new String[(int) (defaultMaxSpeed / 10 + 1)];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(i * 10);
        }
        /*刻度变化的角度*/
        float incrAngle = mSweepAngle / (strings.length - 1);
        for (int i = 0; i < strings.length; i++) {
            canvas.drawLine(radius, startY, radius, endY, mCalibrationPaint);
            float textLen = mCalibrationTextPaint.measureText(strings[i]);
            // The text is centred on the tick by subtracting half its measured width and placed 50
            // raw pixels inward from the tick end; it rotates with the canvas, so labels tilt with
            // their ticks.
            canvas.drawText(strings[i], radius - textLen / 2, endY + 50, mCalibrationTextPaint);
            canvas.rotate(incrAngle, radius, radius);
        }
        canvas.restore();
    }

    /**
     * 绘制内部圆弧
     *
     * @param canvas 画布
     */
    private void drawInnerArc(Canvas canvas) {
        // Shares the band's start and sweep, so it outlines the band's inner edge.
        canvas.drawArc(mInnerRect, mStartAngle, mSweepAngle, false, mInnerArcPaint);
    }

    /**
     * 绘制中间弧线
     *
     * @param canvas 画布
     */
    private void drawMiddleArc(Canvas canvas) {
        mMiddleArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starts 10° earlier and runs 20° longer than the 165°/210° sweep, so it extends 10° past
        // the band at each end, with rounded caps.
        canvas.drawArc(mMiddleRect, 155, 230, false, mMiddleArcPaint);
    }

    /**
     * 分析模式
     *
     * @param measureSpec 模式
     * @param defaultSize 默认大小
     * @return 大小
     */
    public int resolveMeasure(int measureSpec, int defaultSize) {
        // The result follows the spec mode. UNSPECIFIED returns defaultSize, AT_MOST returns the
        // smaller (spec 300, default 380 gives 300), and EXACTLY returns the spec size. Any other
        // mode keeps defaultSize.
        int result = defaultSize;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(specSize, defaultSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * dp转px
     *
     * @param value dp
     * @return 像素
     */
    public int dp2px(int value) {
        float v = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (value * v + 0.5f);
    }

    /**
     * 设置指针当前的速度
     *
     * @param speed 速度
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        startSpeedAnim();
    }

    private void startSpeedAnim() {

        // speed is int but defaultMaxSpeed is float, so the division is in floating point: speed
        // 20 gives 20 / 40 × 210 = 105°. Each animation starts from the current angle, so a new
        // speed continues from wherever the band is.
        ValueAnimator angleAnimator = ValueAnimator.ofFloat(mCurrentAngle, speed / defaultMaxSpeed * mSweepAngle);
        angleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        angleAnimator.setDuration(60);
        angleAnimator.addUpdateListener(animation -> {
            mCurrentAngle = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        angleAnimator.start();

        // The number and the band animate separately over the same 60 ms; the number steps
        // linearly while the angle eases in and out.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentSpeed, this.speed);
        valueAnimator.setDuration(60);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            currentSpeed = (int) animation.getAnimatedValue();
            postInvalidate();
        });
        valueAnimator.start();

    }


    /**
     * 1.电池电量
     */
    public void setPower(float power) {
        // Values above 1 are capped at 1 so the power fill cannot exceed its 52.5° quarter.
        this.power = power > 1 ? 1 : power;
        startPowerAnim();
    }

    private void startPowerAnim() {

        // Animates from the currently shown value, so repeated calls move smoothly from wherever
        // the arc is.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentPower, power);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.7f));
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(animation -> {
            currentPower = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        valueAnimator.start();

    }

    /**
     * 1.电池电量百分比
     */
    public void setSoc(float soc) {
        this.soc = soc;
        startSocAnim();
    }

    private void startSocAnim() {

        // Same pattern as power: the animated currentSoc, not soc, is what drawPower reads.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentSoc, soc);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(animation -> {
            currentSoc = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        valueAnimator.start();

    }


    /**
     * 2.卫星颗数显示移动数值
     */
    public void setGPSMoonNumber(int moonNumber) {
        // Thresholds: 7 or more shows the top icon, 4–6 the mid icon, exactly 3 the low icon, and
        // fewer than 3 the missing icon.
        if (moonNumber >= 7) {
            mGPSResource = R.drawable.icon_gps_top;
        } else if (moonNumber > 3) {
            mGPSResource = R.drawable.icon_gps_mid;
        } else if (moonNumber == 3) {
            mGPSResource = R.drawable.icon_gps_low;
        } else {
            mGPSResource = R.drawable.icon_gps_mis;
        }
        // postInvalidate lets these setters be called off the UI thread.
        postInvalidate();
    }


    /**
     * 设置GSM信号显示强度
     *
     * @param gsmSignal 信号强度
     */
    public void setGSMStrength(int gsmSignal) {
        // 99 is checked first because it would otherwise match the ≥ 24 branch and show full
        // strength. Otherwise, 24+ shows 4 bars, 19–23 shows 3, 10–18 shows 2, 6–9 shows 1, and
        // below 6 shows none.
        if (gsmSignal == 99) {
            mGSMResource = R.drawable.icon_2g_0;
        } else if (gsmSignal >= 24) {
            mGSMResource = R.drawable.icon_2g_4;
        } else if (gsmSignal >= 19 && gsmSignal < 24) {
            mGSMResource = R.drawable.icon_2g_3;
        } else if (gsmSignal >= 10 && gsmSignal < 19) {
            mGSMResource = R.drawable.icon_2g_2;
        } else if (gsmSignal >= 6 && gsmSignal < 10) {
            mGSMResource = R.drawable.icon_2g_1;
        } else {
            mGSMResource = R.drawable.icon_2g_0;
        }
        postInvalidate();
    }

}
