// Stand-in for org.achartengine.GraphicalView (AChartEngine): draws each series as a plain polyline
// in its series renderer's colour, scaled to the points' range.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Only joins each series' points with lines inside a fixed 20-pixel margin; AChartEngine's view
 * draws the chart the renderer describes, with axes, labels and point markers.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        float pad = 20, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        double dx = maxX > minX ? maxX - minX : 1, dy = maxY > minY ? maxY - minY : 1;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            for (int i = 1; i < series.getItemCount(); i++) {
                canvas.drawLine(pad + (float) ((series.getX(i - 1) - minX) / dx * w),
                        pad + h - (float) ((series.getY(i - 1) - minY) / dy * h),
                        pad + (float) ((series.getX(i) - minX) / dx * w),
                        pad + h - (float) ((series.getY(i) - minY) / dy * h), paint);
            }
        }
    }
}
