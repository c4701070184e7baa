/** Stand-in of MPAndroidChart's ILineDataSet, which can't be had here. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    String getLabel();
}
