/*
 * Draws a bitmap stretched over the whole view, ignoring its aspect ratio. setBitmap wraps the
 * bitmap in a shader on the paint and records its size as the source rectangle. onLayout records
 * the view size as the destination. Both then call updateMatrix, which maps one rectangle onto the
 * other, and onDraw fills the view rectangle with the shaded paint.
 */
package com.cydera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Bitmage extends View {

	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	private RectF sourceRect = new RectF();
	private RectF destRect = new RectF();
	private RectF drawRect = new RectF();

	private BitmapShader shader;

	public Bitmage(Context context) {
		this(context, null);
	}

	public Bitmage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Bitmage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	// Stretches the bitmap over the whole view.
	public void updateMatrix() {
		if (shader != null) {
			// FILL scales each axis on its own. For example, a 100x50 bitmap in a 200x200 view is
			// scaled by 2 across and by 4 down.
			matrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRect(drawRect, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The destination depends only on the layout bounds, so the matrix is rebuilt only when
		// they change.
		if (changed) {
			destRect.set(0, 0, getWidth(), getHeight());
			updateMatrix();
		}
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// CLAMP repeats the edge pixels wherever the mapped image does not reach.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			updateMatrix();
		} else {
			// With no shader, onDraw fills the rectangle with the paint's own colour instead of
			// the image.
			shader = null;
			paint.setShader(null);
		}
		invalidate();
	}

}
