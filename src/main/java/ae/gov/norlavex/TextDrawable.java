/*
 * A Drawable that paints one resource string in dark grey at 10 sp, centred horizontally within
 * its bounds. setAlpha and setColorFilter go to its Paint and ask for a redraw.
 */
package ae.gov.norlavex;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws a string resource centred along the bottom of its bounds, under the icon layered on top
 * of it in the home wheel.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(int textRes, Resources res) {
        text = res.getString(textRes);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 10 sp to pixels using the display's density and font scale; at density 2 and
        // font scale 1 that is 20 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, res.getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // drawText's y is the baseline, and lifting it by the descent keeps letters such as g
        // inside the bounds. With bounds from 0 to 100 and a descent of 5, the baseline sits at
        // 95.
        canvas.drawText(text, bounds.exactCenterX(), bounds.bottom - paint.descent(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the text covers only part of the bounds and alpha can change.
        return PixelFormat.TRANSLUCENT;
    }
}
