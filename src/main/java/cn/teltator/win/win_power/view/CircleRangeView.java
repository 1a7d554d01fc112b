/*
 * Draws a 270 degree gauge: a gray track, a theme-colored arc and a needle up to mPosition, one
 * label per entry of the values array, and caller-supplied lines of text below the center.
 * setValueWithAnim maps a value to its index in that array and animates mPosition there over 500
 * ms, invalidating on each frame, so onDraw only reads state and never changes it.
 */
package cn.teltator.win.win_power.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.teltator.win.win_power.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 圆弧仪表盘：刻度为 R.array.circlerangeview_values 的各项，指针以动画移到给定的刻度，中间显示文字
 */
public class CircleRangeView extends View {
    /**
     * Degrees measured clockwise from the positive x axis, as Canvas does: the arc starts at 135
     * (lower left) and ends at 405, which is 45 (lower right), leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private final String[] mValues;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * Replaced by reference on every setValueWithAnim call; each string is drawn as its own line.
     */
    private List<String> mTexts = new ArrayList<>();
    /**
     * 指针所在的刻度位置，动画时为小数
     */
    private float mPosition;
    private ValueAnimator mAnimator;

    public CircleRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValues = getResources().getStringArray(R.array.circlerangeview_values);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.colorBlack));
    }

    public void setValueWithAnim(String value, List<String> texts) {
        mTexts = texts;
        // A value not in the array gives indexOf -1 and is clamped to 0, so the needle goes back
        // to the first tick; with values {a, b, c} and value "b" the target is 1.
        int index = Math.max(Arrays.asList(mValues).indexOf(value), 0);
        // Cancelling first keeps two animators from writing mPosition; the new one starts from
        // wherever the needle is, so a change mid-sweep continues from there.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mPosition, index);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stores the interpolated position and asks for a redraw with it.
                mPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything scales from the shorter side: at 280 px the stroke is 20 and the radius 120,
        // so the outer edge of the stroke (radius plus half the stroke, 130) stays inside the 140
        // px half-width.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14;
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(getResources().getColor(R.color.colorGray));
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // 已达到的一段弧与指针
        float angle = SWEEP_ANGLE * mPosition / Math.max(mValues.length - 1, 1);
        mArcPaint.setColor(getResources().getColor(R.color.themeColor));
        canvas.drawArc(mArcRect, START_ANGLE, angle, false, mArcPaint);
        double rad = Math.toRadians(START_ANGLE + angle);
        // The needle runs from the center to two stroke widths inside the arc, so its tip does not
        // touch the colored band.
        float inner = radius - stroke * 2;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * inner, cy + (float) Math.sin(rad) * inner, mArcPaint);
        // 刻度文字
        mTextPaint.setTextSize(stroke);
        for (int i = 0; i < mValues.length; i++) {
            // SWEEP_ANGLE is a float, so SWEEP_ANGLE * i / n is not integer division; labels are
            // evenly spaced, the first at 135 and the last at 405 degrees.
            double tick = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / Math.max(mValues.length - 1, 1));
            float r = radius - stroke * 2.5f;
            // With center alignment x is the label's horizontal middle, while y is its baseline,
            // not its center.
            canvas.drawText(mValues[i], cx + (float) Math.cos(tick) * r, cy + (float) Math.sin(tick) * r, mTextPaint);
        }
        // 中间的文字
        mTextPaint.setTextSize(stroke * 1.3f);
        // Text starts half a radius below the center and each line moves down 1.6 strokes, 32 px
        // for a stroke of 20, inside the gap the arc leaves at the bottom.
        float y = cy + radius / 2;
        for (String text : mTexts) {
            canvas.drawText(text, cx, y, mTextPaint);
            y += stroke * 1.6f;
        }
    }
}
