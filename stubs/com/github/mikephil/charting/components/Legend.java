/** Stand-in of MPAndroidChart's Legend, which can't be had here. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
