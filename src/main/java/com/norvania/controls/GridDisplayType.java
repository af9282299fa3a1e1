package com.norvania.controls;

/**
 * Where DataChart draws its aligned elements (axes, grids) relative to the series.
 */
public enum GridDisplayType {
	NONE,
	BACK,
	FRONT
}
