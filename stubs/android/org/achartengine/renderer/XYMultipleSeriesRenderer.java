// Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer (AChartEngine): keeps the series
// renderers; the other settings are accepted and ignored.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setMarginsColor(int color) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setYAxisMin(double min) {
    }

    public void setYAxisMax(double max) {
    }

    public void setXAxisMin(double min) {
    }

    public void setXAxisMax(double max) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setShowGridX(boolean show) {
    }

    public void setShowGridY(boolean show) {
    }

    public void setXLabels(int count) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setChartTitle(String title) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLabelsColor(int color) {
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setYAxisColor(int color) {
    }

    public void setXAxisColor(int color) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setDisplayValues(boolean display) {
    }

    public void setMargins(int[] margins) {
    }

    public void addXTextLabel(double x, String text) {
    }
}
