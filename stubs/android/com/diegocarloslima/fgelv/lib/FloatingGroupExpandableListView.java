// Stand-in for FloatingGroupExpandableListView (com.diegocarloslima.fgelv.lib), written for this
// project: not the real library; a plain ExpandableListView without the floating group header.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
