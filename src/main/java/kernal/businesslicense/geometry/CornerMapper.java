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
	 * Maps four corners to display coordinates by scaling each one and adding the preview/display
	 * size difference. Both arrays need at least four entries.
	 */
	public CornerMapper rotatePoints(int[] skewPoint,int[] lsSkewPoint, float scaing,int displayOrientation,int PrevieWidth,int PrevieHeight,int DisplayWidth, int DisplayHeight)
	{
		CornerMapper results= new  CornerMapper();
		
		// At 90 or 270 degrees the preview is rotated, so x takes the height difference and y the
		// width difference. Zero inputs leave that output at zero.
		if(displayOrientation!=0 && displayOrientation!=180)
		{
			if (skewPoint[0] != 0)
				results.x0 =(int) (skewPoint[0] * scaing) + (PrevieHeight-DisplayHeight) ;
			if (lsSkewPoint[0] != 0)
				results.y0 =(int) (lsSkewPoint[0] * scaing) + (PrevieWidth-DisplayWidth) ;
			if (skewPoint[1] != 0)
				results.x1 = (int) (skewPoint[1] * scaing) + (PrevieHeight-DisplayHeight) ;
			if (lsSkewPoint[1] != 0)
				results.y1 = (int) (lsSkewPoint[1] * scaing) + (PrevieWidth-DisplayWidth) ;
			if (skewPoint[2] != 0)
				results.x2 = (int) (skewPoint[2] * scaing) + (PrevieHeight-DisplayHeight) ;
			if (lsSkewPoint[2] != 0)				
				results.y2 =(int) (lsSkewPoint[2] * scaing) + (PrevieWidth-DisplayWidth) ;
			if (skewPoint[3] != 0)
				results.x3 =(int) (skewPoint[3] * scaing) + (PrevieHeight-DisplayHeight) ;
			if (lsSkewPoint[3] != 0)
				results.y3 =(int) (lsSkewPoint[3] * scaing) + (PrevieWidth-DisplayWidth) ;
		}
		else
		{
			// For example, skewPoint[0]=100, scaing=1.5, preview width 1920 and display width 1080
			// give x0 = 150 + 840 = 990.
			results.x0 =(int) (skewPoint[0] * scaing) + (PrevieWidth-DisplayWidth) ;
			results.y0 =(int) (lsSkewPoint[0] * scaing) + (PrevieHeight-DisplayHeight) ;
			results.x1 =(int) (skewPoint[1] * scaing) + (PrevieWidth-DisplayWidth) ;
			results.y1 = (int) (lsSkewPoint[1] * scaing) + (PrevieHeight-DisplayHeight) ;
			results.x2 =(int) (skewPoint[2] * scaing) + (PrevieWidth-DisplayWidth) ;				
			results.y2 =(int) (lsSkewPoint[2] * scaing) + (PrevieHeight-DisplayHeight);
			results.x3 =(int) (skewPoint[3] * scaing) + (PrevieWidth-DisplayWidth) ;
			results.y3 =(int) (lsSkewPoint[3] * scaing) + (PrevieHeight-DisplayHeight) ;
			
		}
		
		return results;
	}

	
}
