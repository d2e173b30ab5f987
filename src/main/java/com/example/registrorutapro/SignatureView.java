/*
 * Collects a finger signature as one Path. Touch down starts a new subpath; move and up extend it
 * with straight segments and mark it signed; each handled event triggers a redraw. onDraw strokes
 * the path with a round black pen 6 pixels wide. getBitmap draws the same path on white into a new
 * bitmap, and clear resets both the path and the flag.
 */
package com.example.registrorutapro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Area the driver signs on with a finger. getBitmap is null until something is drawn.
 */
public final class SignatureView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean signed;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Any other action, such as a cancel or a second finger, returns false and adds nothing to
        // the path.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            // A tap with no movement still gets a lineTo on up, so even a dot counts as signed.
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                signed = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * The signature drawn on white at the view's size, or null while nothing is drawn.
     */
    public Bitmap getBitmap() {
        if (!signed) {
            return null;
        }
        // Each side is clamped to at least 1 pixel because createBitmap rejects zero, so a view
        // that has not been laid out still yields a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }
}
