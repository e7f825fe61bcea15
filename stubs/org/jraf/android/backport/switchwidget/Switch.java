// Stand-in for org.jraf.android.backport.switchwidget.Switch, which no registry serves here: the
// back-port of the switch widget is Android's own android.widget.Switch on every SDK built for now.
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
