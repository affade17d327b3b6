// Stand-in for Google Street View's panorama view (Google's imagery can't be fetched here): draws a
// plain placeholder naming the panorama it was given (its id, or its latitude,longitude), and
// carries the same name as its content description.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanoramaView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String panorama = "";

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPosition(String panoId) {
        show("Street View " + panoId);
    }

    public void setPosition(LatLng position) {
        show("Street View " + position.latitude + "," + position.longitude);
    }

    private void show(String name) {
        panorama = name;
        setContentDescription(name);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        canvas.drawText(panorama, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
