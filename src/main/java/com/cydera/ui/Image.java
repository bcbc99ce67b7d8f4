/*
 * Image view that draws its image plainly (drawType 0), as a circle (1) or as a rounded rectangle
 * (2), and can force its measured shape (measureType). For the shaped modes the image is rendered
 * into a bitmap, wrapped in a shader and scaled to cover the view; updateShader,
 * updateShaderMatrix and onDraw share the shader, paints, bounds and bitmap size fields. Each
 * setter and image setter rebuilds the shader when drawType is non-zero. Until loadAttributes
 * finishes, a rebuild is only recorded in pendingUpdate and then run once at the end.
 */
package com.cydera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Image extends ImageView {

	protected int coloringPrimary = 0;
	protected int coloringBorder = 0;
	protected int coloringBackground = 0;
	
	protected int drawType = 0;
	protected int measureType = 0;
	protected int backgroundType = 0;
	
	protected int radius;
	protected int border;
	
	protected Matrix shaderMatrix = new Matrix();
	protected Paint bitmapPaint = new Paint();
	protected Paint borderPaint = new Paint();
	protected Paint backgroundPaint = new Paint();
	
	protected RectF bounds = new RectF();
	
	protected BitmapShader shader;
	
	protected boolean pendingUpdate;
	protected boolean initialized;
	
	protected int bitmapWidth;
	protected int bitmapHeight;
	
	public Image(Context context) {
		super(context);
		loadAttributes(null, 0);
	}
	
	public Image(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs, 0);
	}
	
	public Image(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(attrs, defStyleAttr);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Image(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		loadAttributes(attrs, defStyleAttr);
	}
	
	/**
	 * Copies the bitmap onto a larger transparent one so the view padding becomes empty margin
	 * inside the shader. For example, a 100x100 bitmap with 10 px padding on every side becomes
	 * 120x120 with the image at (10,10). With no padding the same bitmap is returned.
	 */
	public Bitmap addPadding(Bitmap bitmap) {
		if (getPaddingLeft() != 0 || getPaddingRight() != 0 || getPaddingTop() != 0 || getPaddingBottom() != 0) {
			Bitmap padded = Bitmap.createBitmap(bitmap.getWidth() + getPaddingLeft() + getPaddingRight(), bitmap.getHeight() + getPaddingTop() + getPaddingBottom(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(padded);
			canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
			return padded;
		}
		return bitmap;
	}

	public void updateShader() {
		// A rebuild requested during attribute loading is deferred. A view with no size yet has
		// empty bounds to fit, so the rebuild waits for onSizeChanged.
		if (!initialized) pendingUpdate = true; else {
			if ((getWidth() == 0) || (getHeight() == 0)) return;
			Bitmap bitmap = getBitmap();
			// When no bitmap can be made, the previous shader and paints stay as they were.
			if (bitmap != null) {
				shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				bitmapPaint.setStyle(Paint.Style.FILL);
				bitmapPaint.setAntiAlias(true);
				bitmapPaint.setFilterBitmap(true);
				bitmapPaint.setShader(shader);
				borderPaint.setStyle(Paint.Style.FILL);
				borderPaint.setAntiAlias(true);
				borderPaint.setFilterBitmap(true);
				borderPaint.setColor(coloringBorder);
				backgroundPaint.setStyle(Paint.Style.FILL);
				backgroundPaint.setAntiAlias(true);
				backgroundPaint.setFilterBitmap(true);
				backgroundPaint.setColor(coloringBackground);
				bounds.set(0, 0, getWidth(), getHeight());
				updateShaderMatrix();
				invalidate();
			}
		}
	}

	public void loadAttributes(AttributeSet attrs, int defStyle) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.cydera.ui.R.styleable.com_cydera_ui, defStyle, 0);
		// Draw type is read first because the later setters check it. Background type comes before
		// background colour so the tint lands on the chosen shape.
		setDrawType(typedArray.getInt(com.cydera.ui.R.styleable.com_cydera_ui_drawType, 0));
		setMeasureType(typedArray.getInt(com.cydera.ui.R.styleable.com_cydera_ui_measureType, 0));
		setBackgroundType(typedArray.getInt(com.cydera.ui.R.styleable.com_cydera_ui_backgroundType, 0));
		setColoringPrimary(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringPrimary, 0));
		setColoringBorder(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringBorder, 0));
		setColoringBackground(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringBackground, 0));
		setRadius(typedArray.getDimensionPixelSize(com.cydera.ui.R.styleable.com_cydera_ui_radius, 0));
		setBorder(typedArray.getDimensionPixelSize(com.cydera.ui.R.styleable.com_cydera_ui_border, 0));
		typedArray.recycle();
		// Setting the flag before replaying lets the replayed updateShader do real work instead of
		// deferring again.
		initialized = true;
		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
	}

	// Scales the bitmap to cover the bounds and centers it.
	public void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;
		if (shaderMatrix == null) shaderMatrix = new Matrix();
		// Resets to identity so no earlier scale or offset accumulates.
		shaderMatrix.set(null);
		// Compares aspect ratios by cross-multiplying. A bitmap wider than the bounds is scaled to
		// the height and cropped at the sides; otherwise it is scaled to the width and cropped top
		// and bottom. For example, a 200x100 bitmap in 100x100 bounds gets scale 1 and dx -50.
		if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
			scale = bounds.height() / (float) bitmapHeight;
			dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = bounds.width() / (float) bitmapWidth;
			dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
		}
		shaderMatrix.setScale(scale, scale);
		// Offsets are turned into whole pixels before being added to the bounds origin.
		shaderMatrix.postTranslate((int)(dx + 0.5f) + bounds.left, (int)(dy + 0.5f) + bounds.top);
		// Requires a shader; callers reach this only after creating one.
		shader.setLocalMatrix(shaderMatrix);
	}

	/**
	 * After this, the next updateShaderMatrix makes a new matrix.
	 */
	public void releaseShader() {
		shader = null;
		shaderMatrix = null;
	}

	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		// No drawable, or one without a positive intrinsic size, yields null.
		if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0) {
			if (getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable drawable = (BitmapDrawable) getDrawable();
				bitmap = addPadding(drawable.getBitmap());
			} else {
				try {
					if (getDrawable() instanceof ColorDrawable) {
						// RGB_565 has no alpha channel, so the rendered image is opaque.
						bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
					} else {
						bitmap = Bitmap.createBitmap(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight(), Bitmap.Config.RGB_565);
					}
					// The drawable is drawn at its own size, then padded like a bitmap drawable.
					Canvas canvas = new Canvas(bitmap);
					getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					getDrawable().draw(canvas);
					bitmap = addPadding(bitmap);
				} catch (Exception e) {
					// Any failure yields null, which leaves the current shader in place.
					e.printStackTrace();
					bitmap = null;
				}
			}
		} return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (drawType) {
			case 1: {
				final float halfWidth = getWidth() / 2f;
				final float halfHeight = getHeight() / 2f;
				// The circle fits the shorter side. For example, a 100x80 view gives radius 40.
				final float radius = Math.min(halfWidth, halfHeight);
				// Without an image the paints have neither a shader nor colours, so nothing is drawn
				if (shader == null) break;
				// The border circle is drawn at full size, and the background and image are drawn
				// at radius minus twice the border on top of it. With border 4 in a 100x80 view,
				// the image circle has radius 32 inside an 8 px ring.
				if (coloringBorder != 0 && ( border > 0 )) { canvas.drawCircle(halfWidth, halfHeight, radius, borderPaint); }
		    	if (coloringBackground != 0) { canvas.drawCircle(halfWidth, halfHeight, radius - (border * 2), backgroundPaint); }
		    	canvas.drawCircle(halfWidth, halfHeight, radius - (border * 2), bitmapPaint);
		    	break;
			}
			case 2: {
				if (shader == null) break;
		    	// The background goes under the image so transparent or padded areas show
		    	// coloringBackground. A colour of 0 draws nothing visible.
		    	canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
				canvas.drawRoundRect(bounds, radius, radius, bitmapPaint);
				break;
			}
			default: try {
                // Plain drawing is skipped for a bitmap drawable whose bitmap is missing or
                // recycled, because drawing a recycled bitmap throws. Any other exception from
                // drawing is dropped.
                if (getDrawable() == null || !(getDrawable() instanceof BitmapDrawable) || (((BitmapDrawable) getDrawable()).getBitmap() != null) && !(((BitmapDrawable) getDrawable()).getBitmap().isRecycled())) {
                    super.onDraw(canvas);
                }
            } catch (Exception ignored) {}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The platform measures first, and each type then overrides the result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		switch (measureType) {
			// Types 1–3 make a square from the smaller side, the width or the height. Type 4
			// follows the drawable's height-to-width ratio. Types 5 and 6 use 9/16 and 10/16 of
			// the width, so a 320 px width gives 180 or 200. Any other type keeps the platform
			// result.
			case 1: { int size = Math.min(getMeasuredWidth(), getMeasuredHeight()); setMeasuredDimension(size, size); break; }
			case 2: { setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); break; }
			case 3: { setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight()); break; }
			case 4: {
				if (getDrawable() != null) {
					final float proportion = ((float) getDrawable().getIntrinsicHeight()) / ((float) getDrawable().getIntrinsicWidth());
					setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * proportion));
				} break;
			}
			case 5: { setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 0.5625f)); break; }
			case 6: { setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 0.625f )); break; }
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bounds come from the view size, so the shader is refitted whenever the size changes.
		if (drawType != 0) updateShader();
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
		// In the shaped modes the background is painted by backgroundPaint, so these shapes are
		// applied only in plain mode. Other types leave the background unchanged.
		if (drawType == 0) {
			switch (backgroundType) {
				case 1: { setBackgroundResource(com.cydera.ui.R.drawable.shape_square); break; }
				case 2: { setBackgroundResource(com.cydera.ui.R.drawable.shape_circle); break; }
			}
			invalidate();
		}
	}
	
	public void setBorder(int border) {
		// Zero or negative values are ignored, so the attribute default of 0 keeps the current
		// border. setRadius and setColoringBorder ignore 0 the same way.
		if (border > 0) {
			this.border = border;
			if (drawType != 0) updateShader();
			invalidate();
		}
	}

	public void setColoringBackground(int color) {
		coloringBackground = color;
		// In plain mode the colour tints the view background instead, for example the shape chosen
		// by setBackgroundType.
		if (drawType != 0) updateShader();
		else if (getBackground() != null) getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		invalidate();
	}
	
	public void setColoringBorder(int color) {
		if (color != 0) {
			coloringBorder = color;
			if (drawType != 0) updateShader();
			invalidate();
		}
	}
	
	public void setColoringPrimary(int color) {
		// Zero is ignored, so the image setters can call this with the stored colour and tint
		// nothing when none was set.
		if (color != 0) {
			coloringPrimary = color;
			if (getDrawable() != null) {
				getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			}
			if (drawType != 0) updateShader();
			invalidate();
		}
	}
	
	public void setDrawType(int drawType) {
		this.drawType = drawType;
		if (drawType != 0) updateShader();
		invalidate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new drawable carries no colour filter, so the stored tint is reapplied and the shader
		// is rebuilt from the new image. The other image setters do the same.
		setColoringPrimary(coloringPrimary);
		if (drawType != 0) updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setColoringPrimary(coloringPrimary);
		if (drawType != 0) updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setColoringPrimary(coloringPrimary);
		if (drawType != 0) updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setColoringPrimary(coloringPrimary);
		if (drawType != 0) updateShader();
	}

	public void setMeasureType(int measureType) {
		this.measureType = measureType;
		// Measure type is read only during measuring, so a new layout is requested.
		requestLayout();
		invalidate();
	}

	public void setRadius(int radius) {
		if (radius > 0) {
			this.radius = radius;
			if (drawType != 0) updateShader();
			invalidate();
		}
	}
	
}
