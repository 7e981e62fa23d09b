// Stand-in for devsmart's horizontal list: an empty horizontal row that the layout can inflate.
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HorizontalListView extends LinearLayout {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
