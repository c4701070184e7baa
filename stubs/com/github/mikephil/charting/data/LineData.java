/** Stand-in of MPAndroidChart's LineData, which can't be had here: the lines of a LineChart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The first data set with that label, or null. */
    public ILineDataSet getDataSetByLabel(String label, boolean ignoreCase) {
        for (ILineDataSet set : dataSets) {
            String own = set.getLabel();
            if (own != null && (ignoreCase ? own.equalsIgnoreCase(label) : own.equals(label))) {
                return set;
            }
        }
        return null;
    }

    /** Called after the data sets' values changed; nothing is cached here to refresh. */
    public void notifyDataChanged() {
    }

    /** Removes every data set. */
    public void clearValues() {
        dataSets.clear();
    }
}
