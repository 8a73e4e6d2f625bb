// Replacement for achartengine's PointStyle: the marker drawn at each point of a line.
package org.achartengine.chart;

/**
 * Only CIRCLE, unlike achartengine's several marker styles.
 */
public enum PointStyle {
	CIRCLE
}
