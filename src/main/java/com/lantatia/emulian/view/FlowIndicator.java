package com.lantatia.emulian.view;

/**
 * Simple abstraction of an Indicator which can respond to ViewFlow scroll position.
 */
public abstract interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current ViewFlow.
     */
	public void setViewFlow(ViewFlow view);

    /**
     * Called when the attached ViewFlow is scrolled
     */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
