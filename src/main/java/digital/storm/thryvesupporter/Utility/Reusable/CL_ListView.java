/*
 * A ListView that measures tall enough to show every row instead of scrolling inside itself.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CL_ListView extends ListView{

    public CL_ListView(final Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CL_ListView(Context context) {
        super(context);
    }

    public CL_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list report its full content height; the shift keeps
        // the value clear of the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
