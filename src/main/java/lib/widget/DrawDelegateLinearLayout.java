/*
 * A LinearLayout that gets an insets background drawer from EdgeToEdgeHelper when it is built and,
 * after its own onDraw, asks that drawer to paint inset strips onto the same canvas.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import app.activity.EdgeToEdgeHelper;

public class DrawDelegateLinearLayout extends LinearLayout {
	/**
	 * This runs after the LinearLayout super constructor returns, whichever constructor is used;
	 * it can be null, so onDraw checks it first.
	 */
	private final EdgeToEdgeHelper.InsetsBackgroundDrawer drawDelegate = EdgeToEdgeHelper.installInsetsHandler(DrawDelegateLinearLayout.this);
	
	public DrawDelegateLinearLayout(Context context) {
		this(context, null);
	}
	
	public DrawDelegateLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawDelegateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (drawDelegate != null) {
			// This comes after super.onDraw, so the strips paint over the layout's own drawing and
			// under its children.
			drawDelegate.drawInsetStrips(DrawDelegateLinearLayout.this, canvas);
		}
	}
}
