package com.norvania;

/**
 * How a series is drawn: anti-aliased for still frames, plain while animating.
 */
public enum RenderQuality {
	QUALITY,
	PERFORMANCE
}
