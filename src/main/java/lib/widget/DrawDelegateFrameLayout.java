/*
 * A FrameLayout that gets an insets background drawer from EdgeToEdgeHelper when it is built and,
 * after its own onDraw, asks that drawer to paint inset strips onto the same canvas.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import app.activity.EdgeToEdgeHelper;

public class DrawDelegateFrameLayout extends FrameLayout {
	/**
	 * This runs after the FrameLayout super constructor returns, whichever constructor is used; it
	 * can be null, so onDraw checks it first.
	 */
	private final EdgeToEdgeHelper.InsetsBackgroundDrawer drawDelegate = EdgeToEdgeHelper.installInsetsHandler(DrawDelegateFrameLayout.this);

	public DrawDelegateFrameLayout(Context context) {
		this(context, null);
	}

	public DrawDelegateFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawDelegateFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (drawDelegate != null) {
			// This comes after super.onDraw, so the strips paint over the layout's own drawing and
			// under its children.
			drawDelegate.drawInsetStrips(DrawDelegateFrameLayout.this, canvas);
		}
	}
}
