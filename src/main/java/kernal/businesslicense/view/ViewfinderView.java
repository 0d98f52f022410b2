/*
 * Draws the scan overlay above the camera preview. When the corner set passed to setFourLines has
 * any nonzero coordinate, onDraw outlines the quadrilateral through its four corners and shades
 * everything outside it with translucent white. When all eight coordinates are zero, it draws a
 * dashed guide rectangle instead. setFourLines swaps in new corners and schedules a redraw over
 * the canvas size that onDraw last recorded. Corner coordinates are in a rotated frame: onDraw
 * maps x onto the screen's vertical axis and y onto its horizontal one.
 */
package kernal.businesslicense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import kernal.businesslicense.geometry.CornerMapper;

/**
 * 自定义扫描控件
 */
public final class ViewfinderView extends View {
    private static final int[] scanAlphas = {0, 64, 128, 192, 255, 192, 128,
            64};
    /**
     * This field is static, so setDirection on any instance changes the value every instance
     * returns.
     */
    private static int direction = 0;
    // 边框线颜色，为 0 时使用白色
    public static int frameColor = 0;
    // 视图的宽度
    private int viewWidth;
    // 视图的高度
    private int viewHeight;

    /**
     * The getters and setters store and return these, but onDraw does not read them.
     */
    private int checkLeftFrame = 0;
    private int checkTopFrame = 0;
    private int checkRightFrame = 0;
    private int checkBottomFrame = 0;

    private boolean dirty = false;

    /**
     * Replaced as a whole by setFourLines; onDraw treats all eight coordinates being zero as no
     * detection.
     */
    private CornerMapper lines = new CornerMapper();
    private final Paint paint;
    private int index = 0;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public int getCheckBottomFrame() {
        return checkBottomFrame;
    }

    public int getCheckLeftFrame() {
        return checkLeftFrame;
    }

    public int getCheckRightFrame() {
        return checkRightFrame;
    }

    public int getCheckTopFrame() {
        return checkTopFrame;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public void onDraw(Canvas canvas) {

        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        // In landscape the width used for drawing is cut to three quarters of the canvas, except
        // on two device models. For a 1920x1080 canvas viewWidth becomes 1440, and the masks and
        // guide rectangle end at x = 1440, leaving the strip to the right unshaded.
        if (viewWidth > viewHeight && !Build.MODEL.equals("GT-P7500") && !Build.MODEL.equals("SM-T520")) {
            viewWidth = viewWidth * 3 / 4;
        }

        paint.setColor(Color.rgb(238, 65, 86));
        if (frameColor == 0) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(frameColor);
        }
        // 画边框线
        // 如果四边有值说明为证件
        if ((lines.x0 != 0 || lines.y0 != 0 || lines.x1 != 0 || lines.y1 != 0
                || lines.x2 != 0 || lines.y2 != 0 || lines.x3 != 0 || lines.y3 != 0)) {

            // The paint style stays at its default fill here, which the mask paths below need. The
            // dashed branch resets the paint after use, so its stroke style and dash effect do not
            // carry over into this branch on a later draw.
            paint.setStrokeWidth(6.0F);// 这里控制的是红线的宽度
            paint.setAntiAlias(true);

            // On one device model a corner maps to screen point (y, viewHeight - x) instead of
            // (viewWidth - y, x). For example, with viewHeight 1080, corner (100, 200) lands at
            // (200, 980).
            if ("Nexus 5X".equals(Build.MODEL)) {
                // The edges join corners 0-2, 0-1, 1-3 and 2-3, so corners 0 and 3 are opposite
                // and the outline runs 0, 1, 3, 2.
                canvas.drawLine(lines.y0, viewHeight - lines.x0, lines.y2, viewHeight - lines.x2, paint);

                canvas.drawLine(lines.y0, viewHeight - lines.x0, lines.y1, viewHeight - lines.x1, paint);

                canvas.drawLine(lines.y1, viewHeight - lines.x1, lines.y3, viewHeight - lines.x3, paint);

                canvas.drawLine(lines.y2, viewHeight - lines.x2, lines.y3, viewHeight - lines.x3, paint);

                // Each of the four mask polygons below joins one side of the quadrilateral to one
                // side of the canvas, shading the band between them. Here the side 3-1 meets the
                // top, 1-0 the left, 3-2 the right and 2-0 the bottom.
                paint.setColor(Color.argb(80, 255, 255, 255));// 这里控制的是四周遮罩区域的颜色

                Path p0 = new Path();
                p0.moveTo(lines.y3, viewHeight - lines.x3);
                p0.lineTo(lines.y1, viewHeight - lines.x1);
                p0.lineTo(0, 0);
                p0.lineTo(viewWidth, 0);
                p0.close();// 封闭
                canvas.drawPath(p0, paint);

                Path p1 = new Path();
                p1.moveTo(0, 0);
                p1.lineTo(lines.y1, viewHeight - lines.x1);
                p1.lineTo(lines.y0, viewHeight - lines.x0);
                p1.lineTo(0, viewHeight);
                p1.close();// 封闭
                canvas.drawPath(p1, paint);

                Path p2 = new Path();
                p2.moveTo(lines.y3, viewHeight - lines.x3);
                p2.lineTo(viewWidth, 0);
                p2.lineTo(viewWidth, viewHeight);
                p2.lineTo(lines.y2, viewHeight - lines.x2);
                p2.close();
                canvas.drawPath(p2, paint);

                Path p3 = new Path();
                p3.moveTo(lines.y2, viewHeight - lines.x2);
                p3.lineTo(lines.y0, viewHeight - lines.x0);
                p3.lineTo(0, viewHeight);
                p3.lineTo(viewWidth, viewHeight);
                p3.close();
                canvas.drawPath(p3, paint);
            } else {
                // In the default mapping a corner becomes screen point (viewWidth - y, x). For
                // example, with viewWidth 1440, corner (100, 200) lands at (1240, 100).
                canvas.drawLine(viewWidth - lines.y0, lines.x0, viewWidth
                        - lines.y2, lines.x2, paint);

                canvas.drawLine(viewWidth - lines.y0, lines.x0, viewWidth
                        - lines.y1, lines.x1, paint);

                canvas.drawLine(viewWidth - lines.y1, lines.x1, viewWidth
                        - lines.y3, lines.x3, paint);

                canvas.drawLine(viewWidth - lines.y2, lines.x2, viewWidth
                        - lines.y3, lines.x3, paint);

                paint.setColor(Color.argb(80, 255, 255, 255));

                // Here the side 2-0 is joined to the top of the canvas, 2-3 to the left, 0-1 to
                // the right and 3-1 to the bottom.
                Path p0 = new Path();
                p0.moveTo(viewWidth - lines.y2, lines.x2);
                p0.lineTo(viewWidth - lines.y0, lines.x0);
                p0.lineTo(viewWidth, 0);
                p0.lineTo(0, 0);
                p0.close();// 封闭
                canvas.drawPath(p0, paint);

                Path p1 = new Path();
                p1.moveTo(0, 0);
                p1.lineTo(viewWidth - lines.y2, lines.x2);
                p1.lineTo(viewWidth - lines.y3, lines.x3);
                p1.lineTo(0, viewHeight);
                p1.close();// 封闭
                canvas.drawPath(p1, paint);

                Path p2 = new Path();
                p2.moveTo(viewWidth - lines.y0, lines.x0);
                p2.lineTo(viewWidth, 0);
                p2.lineTo(viewWidth, viewHeight);
                p2.lineTo(viewWidth - lines.y1, lines.x1);
                p2.close();
                canvas.drawPath(p2, paint);

                Path p3 = new Path();
                p3.moveTo(viewWidth - lines.y3, lines.x3);
                p3.lineTo(viewWidth - lines.y1, lines.x1);
                p3.lineTo(viewWidth, viewHeight);
                p3.lineTo(0, viewHeight);
                p3.close();
                canvas.drawPath(p3, paint);
            }

        } else {
            if (lines.x0 == 0 && lines.y0 == 0 && lines.x1 == 0
                    && lines.y1 == 0 && lines.x2 == 0 && lines.y2 == 0
                    && lines.x3 == 0 && lines.y3 == 0) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(5.0F);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                // 虚线
                DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                // The dashes are 10 px on and 10 px off, with the pattern shifted by 1 px.
                paint.setPathEffect(pathEffect);
                // The guide rectangle spans 10% to 90% of viewWidth and 12% to 82% of viewHeight.
                // For 1440x1080, truncation to int gives corners (144, 129) and (1296, 885).
                Path p = new Path();
                p.moveTo((int) (viewWidth * 0.1),
                        (int) (viewHeight * 0.12));
                p.lineTo((int) (viewWidth * 0.9),
                        (int) (viewHeight * 0.12));
                p.lineTo((int) (viewWidth * 0.9),
                        (int) (viewHeight * 0.82));
                //左下角
                p.lineTo((int) (viewWidth * 0.1),
                        (int) (viewHeight * 0.82));
                // 闭合路径
                p.close();
                // 画矩形
                canvas.drawPath(p, paint);
                // The reset clears the stroke style, width and dash effect, so a later
                // quadrilateral draw fills its mask paths instead of dashing them.
                paint.reset();
            }
        }
    }

    public void setCheckBottomFrame(int checkBottomFrame) {
        this.checkBottomFrame = checkBottomFrame;
    }

    public void setCheckLeftFrame(int checkLeftFrame) {
        this.checkLeftFrame = checkLeftFrame;
    }

    public void setCheckRightFrame(int checkRightFrame) {
        this.checkRightFrame = checkRightFrame;
    }

    public void setCheckTopFrame(int checkTopFrame) {
        this.checkTopFrame = checkTopFrame;
    }

    public void setDirection(int index) {
        direction = index;
    }

    public void setFourLines(CornerMapper lines) {
        this.lines = lines;
        // The view keeps the given object, so later changes to it show on the next draw.
        // postInvalidateDelayed can be called off the UI thread and repaints, 50 ms later, only
        // the rectangle from (0, 0) to the size recorded by the last onDraw.
        postInvalidateDelayed(50L, 0, 0, viewWidth, viewHeight);// 50ms 后再更新界面
    }

}
