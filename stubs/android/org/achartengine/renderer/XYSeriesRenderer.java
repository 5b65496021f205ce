// Stand-in for org.achartengine.renderer.XYSeriesRenderer (AChartEngine): keeps only the colour,
// the one setting the plain chart draws with.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
    }

    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setPointStrokeWidth(float width) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setChartValuesTextSize(float size) {
    }

    public void setDisplayChartValuesDistance(int distance) {
    }
}
