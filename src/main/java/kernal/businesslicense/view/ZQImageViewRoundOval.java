/*
 * Draws an ImageView's drawable clipped to a circle, a rounded rectangle or an oval, chosen by
 * type 0, 1 or 2; any other type draws nothing. Each onDraw rebuilds a BitmapShader from the
 * current drawable, scaled from the top-left so the image covers the shape, and fills the shape
 * with it. Circle mode relies on onMeasure having squared the view and set size and radius. The
 * other two shapes use the bounds that onSizeChanged sets.
 */
package kernal.businesslicense.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZQImageViewRoundOval extends ImageView {
    private BitmapShader shader ;
    private Paint paint ;
    private RectF bounds ;
    private Matrix matrix ;
    //type = 0圆形，type = 1圆角矩形, type = 2 椭圆
    private int type = 1 ;
    //圆角矩形的半径
    private int roundRadius ;
    //放到组件中显示的大小，宽高设为一致
    private int size ;
    //圆形的半径
    private int radius ;
    public ZQImageViewRoundOval(Context context) {
        this(context,null);
    }
    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is painted into a new
     * ARGB_8888 bitmap at its intrinsic size, and createBitmap throws when that size is not
     * positive.
     */
    private Bitmap toBitmap(Drawable drawable){
        Bitmap bitmap = null ;
        if (drawable instanceof BitmapDrawable){
            BitmapDrawable d = (BitmapDrawable) drawable ;
            bitmap = d.getBitmap();
        }else{
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap ;
    }
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        // 设置默认的圆角矩形的半径为20
        roundRadius = 20 ;
    }
    private void updateShader(){
        Drawable d = getDrawable();
        if(null != d){
            //将drawable转换成bitmap，然后通过BitmapShader缩放，保证图片能够铺满整个控件
            // 将d转成bitmap
            Bitmap b = toBitmap(d);
            // 设定b为一个bitmapshader，边缘使用CLAMP模式（拉伸边缘像素）
            shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1 ;
            // In circle mode the shorter bitmap side is scaled to the circle diameter. For
            // example, size 200 and a 400x300 bitmap give bSize 300 and scale 0.667, so the image
            // becomes 267x200 and its right part falls outside the circle.
            if (type == 0){
                int bSize = Math.min(b.getWidth(), b.getHeight());
                scale = size * 1.0f / bSize ;
            }else if (type == 1 || type == 2){
                float scaleW = getWidth() * 1.0f / b.getWidth();
                float scaleH = getHeight() * 1.0f / b.getHeight();
                scale = Math.max(scaleW, scaleH);
            }
            // setScale replaces the previous scale on the reused matrix, so repeated draws do not
            // compound it.
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
    }
    public int getRoundRadius() {
        return roundRadius;
    }
    public int getType() {
        return type;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null){
            updateShader();
            if (type == 0){
                canvas.drawCircle(radius, radius, radius, paint);
            }else if (type == 1){
                paint.setColor(Color.RED);
                canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
            }else if (type == 2){
                canvas.drawOval(bounds, paint);
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == 0){
            // Circle mode shrinks the view to a square on its shorter side, for example 300x200
            // becomes 200x200 with radius 100. Both the shader scale and the circle centre come
            // from these two fields.
            size = Math.min(getMeasuredWidth(), getMeasuredHeight()) ;
            radius = size / 2 ;
            setMeasuredDimension(size, size);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置绘制的图形区域
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }
    public void setRoundRadius(int roundRadius) {
        // Redraws only when the value actually changes.
        if (this.roundRadius != roundRadius){
            this.roundRadius = roundRadius;
            invalidate();
        }
    }
    public void setType(int type) {
        if (this.type != type){
            this.type = type;
            // Circle mode measures the view square, so a new type needs a new measure.
            requestLayout();
            invalidate();
        }
    }
}
