/*
 * Translates four corner points from detector coordinates to view coordinates by scaling each one
 * and adding the preview-minus-display size offset. rotatePoints builds and returns a new instance
 * and never reads or writes its own fields.
 */
package kernal.businesslicense.geometry;

public class CornerMapper
{
	public int x0;
	public int y0;
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int x3;
	public int y3;

	/**
	 * Both arrays need at least four entries.
	 */
	public CornerMapper rotatePoints(int[] xs,int[] ys, float scale,int displayOrientation,int previewWidth,int previewHeight,int displayWidth, int displayHeight)
	{
		CornerMapper results= new  CornerMapper();
		
		// For any orientation other than 0 or 180 the axes are swapped: x gets the height
		// difference and y the width difference, and a zero input stays 0 instead of being offset.
		// For example, xs[0]=100, scale 1.5, preview height 1080 and display height 1000 give
		// 150+80=230, while xs[0]=0 gives 0.
		if(displayOrientation!=0 && displayOrientation!=180)
		{
			if (xs[0] != 0)
				results.x0 =(int) (xs[0] * scale) + (previewHeight-displayHeight) ;
			if (ys[0] != 0)
				results.y0 =(int) (ys[0] * scale) + (previewWidth-displayWidth) ;
			if (xs[1] != 0)
				results.x1 = (int) (xs[1] * scale) + (previewHeight-displayHeight) ;
			if (ys[1] != 0)
				results.y1 = (int) (ys[1] * scale) + (previewWidth-displayWidth) ;
			if (xs[2] != 0)
				results.x2 = (int) (xs[2] * scale) + (previewHeight-displayHeight) ;
			if (ys[2] != 0)				
				results.y2 =(int) (ys[2] * scale) + (previewWidth-displayWidth) ;
			if (xs[3] != 0)
				results.x3 =(int) (xs[3] * scale) + (previewHeight-displayHeight) ;
			if (ys[3] != 0)
				results.y3 =(int) (ys[3] * scale) + (previewWidth-displayWidth) ;
		}
		else
		{
			// For example, xs[0]=100, scale=1.5, preview width 1920 and display width 1080
			// give x0 = 150 + 840 = 990.
			results.x0 =(int) (xs[0] * scale) + (previewWidth-displayWidth) ;
			results.y0 =(int) (ys[0] * scale) + (previewHeight-displayHeight) ;
			results.x1 =(int) (xs[1] * scale) + (previewWidth-displayWidth) ;
			results.y1 = (int) (ys[1] * scale) + (previewHeight-displayHeight) ;
			results.x2 =(int) (xs[2] * scale) + (previewWidth-displayWidth) ;				
			results.y2 =(int) (ys[2] * scale) + (previewHeight-displayHeight);
			results.x3 =(int) (xs[3] * scale) + (previewWidth-displayWidth) ;
			results.y3 =(int) (ys[3] * scale) + (previewHeight-displayHeight) ;
			
		}
		
		return results;
	}

	
}
