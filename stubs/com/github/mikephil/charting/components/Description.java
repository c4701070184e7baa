/** Stand-in of MPAndroidChart's Description, which can't be had here. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
