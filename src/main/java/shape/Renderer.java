/*
 * Contract for drawing a shape at a point and reporting its height.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Renderer {
    void draw(Canvas canvas, PointF center, float radius, Paint paint);
    int getHeight();
}
