// Replacement for the kankan wheel widget library (not served by any registry).
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        // Both resources are NO_RESOURCE here, while the library's constructor keeps its default
        // text-view item resource.
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return (index >= 0 && index < getItemsCount()) ? Integer.toString(minValue + index) : null;
    }
}
