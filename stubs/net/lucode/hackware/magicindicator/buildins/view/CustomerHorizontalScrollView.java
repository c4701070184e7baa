/**
 * Stand-in of the HorizontalScrollView that the app's build of the MagicIndicator library puts
 * around CommonNavigator's titles, which can't be had here: it reports its scroll changes to a
 * listener.
 */
package net.lucode.hackware.magicindicator.buildins.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomerHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollViewListener {
        void onScrollChanged(View view, int x, int y, int oldX, int oldY);
    }

    private OnScrollViewListener listener;

    public CustomerHorizontalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
