package com.lantatia.emulian.view;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * A simple {@link android.widget.TabHost.TabContentFactory TabContentFactory} which
 * simply creates empty dummy views for the {@link android.widget.TabHost TabHost}.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
    private Context mContext;
    
    public DummyTabContent(Context context) {
        this.mContext = context;
    }
    
    @Override 
    public View createTabContent(String tag) {
        // A new empty View is returned for every tag. The tag is never read, so every tab gets
        // blank content.
        return new View(mContext);
    }
}
