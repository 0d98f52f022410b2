/*
 * Sizes a camera preview SurfaceView so its width-to-height ratio matches a fixed 1280x720
 * preview, or 720x1280 when the portrait flag given at construction is set. onMeasure first picks
 * a size for each axis from the parent's measure spec. It then enlarges one axis to restore the
 * ratio, so the result can exceed the space the parent offered.
 */
package kernal.businesslicense.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 目的使SurfaceView的宽高比与摄像头输出的宽高比一致
 */

public class AspectRatioSurfaceView extends SurfaceView {


    private final boolean portrait;

    Context context;

    public AspectRatioSurfaceView(Context context, boolean portrait) {
        super(context);
        this.context = context;
        this.portrait = portrait;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int aspectRatioWidth = 1280;
        int aspectRatioHeight = 720;//默认预览尺寸为1280x720
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        //竖屏时宽高互换
        if (portrait) {
            aspectRatioWidth = 720;
            aspectRatioHeight = 1280;
        }
        float aspectRatio=(float)aspectRatioWidth/aspectRatioHeight;//计算出其比率大小
        //获取控件测量模式
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        int specWidth,specHeight;
        //获取控件宽度
        //当宽度模式为EXACTLY时，不能改变控件宽度
        if (widthMeasureMode == MeasureSpec.EXACTLY){
            specWidth = widthMeasureSize;
            //当宽度模式为AT_MOST时,取原空间与相机预览尺寸的较小值
        }else if (widthMeasureMode == MeasureSpec.AT_MOST){
            // AT_MOST caps the preview size at the offered space, while UNSPECIFIED takes the
            // preview size as is.
            specWidth = Math.min(aspectRatioWidth,widthMeasureSize);
        }else{
            specWidth = aspectRatioWidth;
        }
        //获取控件高度
        if(heightMeasureMode==MeasureSpec.EXACTLY){
            specHeight = heightMeasureSize;
        }else if(heightMeasureMode==MeasureSpec.AT_MOST){
            specHeight=Math.min(aspectRatioHeight,heightMeasureSize);
        }else{
            specHeight=aspectRatioHeight;
        }
        //目的使SurfaceView的宽高比与摄像头输出的宽高比一致
        //比预览更宽时根据宽度计算高度，否则根据高度计算宽度
        if((float)specWidth/specHeight>aspectRatio){
            specHeight=(int)(specWidth/aspectRatio);
        }else{
            specWidth=(int)(specHeight*aspectRatio);
        }
        setMeasuredDimension(specWidth,specHeight);
        System.out.println("实际宽度:"+specWidth+"---实际高度:"+specHeight);
    }
}
