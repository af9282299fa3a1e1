/*
 * Fit functions a series can draw as a trendline; NONE is the series default.
 */
package com.norvania.controls;

public enum TrendlineType
{
    NONE, LINEARFIT, LOGARITHMICFIT, EXPONENTIALFIT, POWERLAWFIT, QUADRATICFIT,
    CUBICFIT, QUARTICFIT, QUINTICFIT;
}
