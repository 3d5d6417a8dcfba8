// Replacement for the kankan wheel widget library (not served by any registry): a vertical wheel
// that shows the current item between its neighbours; a drag turns it one item per row height.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
    /**
     * Fixed at three rows, while the library's wheel defaults to five and lets callers set the
     * count.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float dragStartY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
            return;
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic)
                return;
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
                listener.onChanged(this, old, currentItem);
        }
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        buildItems();
    }

    /** The easing of the scroll animation; this wheel turns without animation, so it has none to ease. */
    public void setInterpolator(Interpolator interpolator) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void buildItems() {
        removeAllViews();
        if (viewAdapter == null)
            return;
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            int index = cyclic && count > 0 ? ((i % count) + count) % count : i;
            View item = (index >= 0 && index < count) ? viewAdapter.getItem(index, null, this) : new View(getContext());
            item.setAlpha(i == currentItem ? 1.0f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null)
            return false;
        int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dragStartY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // A drag turns the wheel one item per whole row height, with no smooth scroll or fling
            // as in the library. For example, a 90-pixel wheel has 30-pixel rows, so a 65-pixel
            // upward drag advances two items and carries 5 pixels over.
            int steps = (int) ((dragStartY - event.getY()) / itemHeight);
            if (steps != 0) {
                dragStartY -= steps * itemHeight;
                setCurrentItem(currentItem + steps);
            }
            break;
        }
        return true;
    }
}
