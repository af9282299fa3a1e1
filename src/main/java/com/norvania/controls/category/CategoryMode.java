package com.norvania.controls.category;

/**
 * Tells renderers how categories are laid out along the category axis.
 */
public enum CategoryMode {
    /**
     * Category axis is numeric.
     */
    NUMERIC,
    /**
     * Category axis is discrete and a single value is shown per point.
     */
    DISCRETE, 
    /**
     * Category axis is discrete with a spread of values per point.
     */
    SPREAD  
}
