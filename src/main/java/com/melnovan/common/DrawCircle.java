/*
 * Draws a red circle of radius 15 at the last touch point, starting at (40, 50); each touch event
 * stores the new coordinates and calls invalidate so onDraw repaints the circle there.
 */
package com.melnovan.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawCircle extends View{
	private float touchX = 40.0f;
	private float touchY = 50.0f;
	
	Paint paint = new Paint();
	
	public DrawCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(Color.RED);
		canvas.drawCircle(touchX, touchY, 15, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		touchX = event.getX();
		touchY = event.getY();
		
		invalidate();
		
		super.onTouchEvent(event);
		// Returning true consumes every touch, so move events keep arriving and the circle follows
		// the finger instead of stopping at the first press.
		return true;
	}
	
	

}
