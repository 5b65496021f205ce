// Stand-in for org.achartengine.chart.PointStyle (AChartEngine): only the style the app names.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
