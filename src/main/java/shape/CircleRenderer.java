/*
 * Draws a circle whose size is the caller's radius times a stored factor.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class CircleRenderer implements Renderer {
    private float radius;

    public CircleRenderer(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF center, float radius, Paint paint) {
        float r = radius * this.radius;
        canvas.drawCircle(center.x, center.y, r, paint);
    }

    @Override
    public int getHeight() {
        // The cast truncates first: radius 2.7 gives 2, then height 4.
        return (int) radius * 2;
    }
}
