/*
 * A SurfaceView that shows one bitmap stretched to fill the whole view. setBitmapToDraw stores the
 * bitmap and requests a redraw, and onDraw scales the full bitmap into the view's current bounds.
 */
package com.ralvetro.aps.thermal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Class that is used to draw what is processed by FrameProcessor
 */
public class DrawView extends SurfaceView {
	private Bitmap bitmapToDraw;
	private Paint paint;
	private Rect srcRect, dstRect;

	public DrawView(Context context) {
		super(context);

		// Left and top stay 0 for good; onDraw only moves right and bottom, so each rect always
		// starts at the origin.
		srcRect = new Rect(0, 0, 1, 1);
		dstRect = new Rect(0, 0, 1, 1);

		paint = new Paint();
		// SurfaceView skips onDraw by default, so without this call no bitmap would appear.
		setWillNotDraw(false);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		srcRect = new Rect(0, 0, 1, 1);
		dstRect = new Rect(0, 0, 1, 1);

		paint = new Paint();
		setWillNotDraw(false);
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		srcRect = new Rect(0, 0, 1, 1);
		dstRect = new Rect(0, 0, 1, 1);

		paint = new Paint();
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmapToDraw != null) {
			srcRect.right = bitmapToDraw.getWidth();
			srcRect.bottom = bitmapToDraw.getHeight();
			dstRect.right = getWidth();
			dstRect.bottom = getHeight();

			// Aspect ratio is not kept: a 480x640 bitmap in a 1080x1920 view is stretched 2.25x
			// across and 3x down.
			canvas.drawBitmap(bitmapToDraw, srcRect, dstRect, paint);
		}
	}

	public void setBitmapToDraw(Bitmap bitmap) {
		bitmapToDraw = bitmap;
		// A null bitmap is accepted; onDraw then draws nothing.
		invalidate();
	}
}
