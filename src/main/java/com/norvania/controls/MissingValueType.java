package com.norvania.controls;

/**
 * How a series shows items whose value is missing (NaN): GAP leaves a break in the path.
 */
public enum MissingValueType {
	GAP
}
