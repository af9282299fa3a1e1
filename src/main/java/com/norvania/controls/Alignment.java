package com.norvania.controls;

/**
 * Placement of an aligned element in the chart (INSIDE/OUTSIDE, START/END), and of an axis'
 * labels within their area (START, CENTER, END).
 */
public enum Alignment {
	START,
	CENTER,
	END,
	INSIDE_START,
	INSIDE_END,
	OUTSIDE_START,
	OUTSIDE_END
}
