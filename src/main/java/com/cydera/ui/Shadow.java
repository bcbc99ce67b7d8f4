/*
 * A FrameLayout whose background is a filled rounded rectangle or oval casting a Paint shadow,
 * sized from style attributes, with padding that keeps children clear of the shadow. The
 * constructor configures a ShadowShape, wraps it in a ShapeDrawable and sets that as the
 * background, and shadowLayer picks a software layer (0), a hardware layer (1) or neither. With
 * layer 1, onSizeChanged renders the drawable into a bitmap and uses that as the background
 * instead, so the setters call it again to refresh the picture.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydera.ui.R.styleable;
import com.cydera.ui.compat.ViewHelper;

public class Shadow extends FrameLayout {
    private ShadowShape shadowShape;
    private ShapeDrawable shadowDrawable;
    private int shadowLayer;

    public static class ShadowShape extends Shape {
        private Paint paint = new Paint();
        /**
         * Pixel sizes from the constructor; shadowRadius and the two offsets shrink the drawn
         * shape so the blur and shift stay on the canvas.
         */
        private int shapeType, shadowRadius, shadowDx, shadowDy, cornerRadius;
        private RectF bounds;

        public ShadowShape() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            bounds = new RectF();
        }

        public void setShapeType(int shapeType) {
            this.shapeType = shapeType;
        }

        public void setShadow(int radius, int dx, int dy, int color) {
            shadowRadius = radius;
            shadowDx = dx;
            shadowDy = dy;
            paint.setShadowLayer(radius, dx, dy, color);
        }

        public void setColor(int color) {
            paint.setColor(color);
        }

        public void setCornerRadius(int radius) {
            cornerRadius = radius;
        }

        /**
         * Ignores the paint ShapeDrawable passes in and draws with its own, which carries the fill
         * color and the shadow layer.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Example: a 100 by 60 canvas with radius 4, dx 2 and dy 3 gives left 5, top 5, right
            // 93, bottom 52, leaving extra room right and below for the shifted shadow.
            bounds.set(shadowRadius + 1, shadowRadius + 1,
                    canvas.getWidth() - 1 - shadowRadius - shadowDx,
                    canvas.getHeight() - 1 - shadowRadius - shadowDy);

            // Type 0 is a rounded rectangle, anything else an oval
            if (shapeType == 0) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, this.paint);
            } else {
                canvas.drawOval(bounds, this.paint);
            }
        }
    }

    public Shadow(Context context) {
        this(context, null);
    }

    public Shadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Shadow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, styleable.com_cydera_ui, defStyle, 0);

        // Each side reserves shadow space unless its attribute is set false.
        boolean paddingTop = attributes.getBoolean(styleable.com_cydera_ui_shadowPaddingTop, true);
        boolean paddingBottom = attributes.getBoolean(styleable.com_cydera_ui_shadowPaddingBottom, true);
        boolean paddingStart = attributes.getBoolean(styleable.com_cydera_ui_shadowPaddingStart, true);
        boolean paddingEnd = attributes.getBoolean(styleable.com_cydera_ui_shadowPaddingEnd, true);

        // Configuration
        shadowLayer = attributes.getInt(styleable.com_cydera_ui_shadowLayer, 0);
        int shapeType = attributes.getInt(styleable.com_cydera_ui_shadowType, 0);
        int color = attributes.getColor(styleable.com_cydera_ui_coloringPrimary, Color.TRANSPARENT);
        int shadowColor = attributes.getColor(styleable.com_cydera_ui_shadowColor, Color.TRANSPARENT);
        int shadowRadius = attributes.getDimensionPixelSize(styleable.com_cydera_ui_shadowRadius, 0);
        int shadowDx = attributes.getDimensionPixelSize(styleable.com_cydera_ui_shadowDx, 0);
        int shadowDy = attributes.getDimensionPixelSize(styleable.com_cydera_ui_shadowDy, 0);
        int cornerRadius = attributes.getDimensionPixelSize(styleable.com_cydera_ui_shadowCorners, 0);

        attributes.recycle();

        shadowShape = new ShadowShape();
        shadowShape.setShapeType(shapeType);
        shadowShape.setColor(color);
        shadowShape.setCornerRadius(cornerRadius);
        shadowShape.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
        shadowDrawable = new ShapeDrawable(shadowShape);

        // Any shadowLayer value other than 0 or 1 leaves the view's layer type unchanged.
        if (shadowLayer == 0) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, shadowDrawable.getPaint());
        }

        if (shadowLayer == 1) {
            setLayerType(View.LAYER_TYPE_HARDWARE, shadowDrawable.getPaint());
        }

        // With radius 4, dx 2 and dy 3 the padding is start 4, top 4, end 6, bottom 7.
        int paddingX = shadowRadius + shadowDx;
        int paddingY = shadowRadius + shadowDy;
        int leftDy = shadowRadius - shadowDy;

        this.setPadding(paddingStart ? shadowRadius : 0, paddingTop ? shadowRadius : 0, paddingEnd ? paddingX : 0, paddingBottom ? paddingY : 0);

        // For shapeType 1 the top padding shrinks by dy, for example 4 - 3 = 1, and goes below
        // zero when dy exceeds the radius; other nonzero types draw an oval but keep the padding
        // set above.
        if (shapeType == 1) {
            this.setPadding(paddingStart ? shadowRadius : 0, paddingTop ? leftDy : 0, paddingEnd ? paddingX : 0, paddingBottom ? paddingY : 0);
        }

        ViewHelper.setBackground(this, shadowDrawable);
    }

    /**
     * Changes the fill color of the shape's paint; the shadow's own color changes only through
     * setShadowProperties.
     */
    public Shadow setShadowColor(int color) {
        shadowShape.setColor(color);
        shadowDrawable.invalidateSelf();
        // Layer 1 shows a bitmap drawn at the last size change, so it is drawn again
        if (shadowLayer == 1 && getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        return this;
    }

    /**
     * Updates the blur, offsets and color on the paint and the shape's inset bounds; the padding
     * computed in the constructor stays as it was.
     */
    public Shadow setShadowProperties(int radius, int dx, int dy, int color) {
        shadowShape.setShadow(radius, dx, dy, color);
        shadowDrawable.invalidateSelf();
        if (shadowLayer == 1 && getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With a hardware layer the shadow is pre-rendered into a bitmap background
        if (shadowLayer == 1) {
            try {
                // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height,
                // which the catch below turns into no background.
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                // shadowDrawable is null until the constructor builds it; the shape fills the
                // bitmap because ShadowShape sizes itself by the canvas, here w by h.
                if (shadowDrawable != null) {
                    shadowDrawable.draw(new Canvas(bitmap));

                    ViewHelper.setBackground(this, new BitmapDrawable(this.getResources(), bitmap));
                }
            } catch (Exception ignored) {
                // Any Exception removes the background rather than keeping a bitmap of the old
                // size; Errors such as running out of memory are not caught here.
                ViewHelper.setBackground(this, null);
            }
        }
    }
}
