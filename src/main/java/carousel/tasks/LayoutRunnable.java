/*
 * Runnable that holds a CarouselLayoutManager and, when run, passes it to that class's static
 * method S1.
 */
package carousel.tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutRunnable implements Runnable {
public final com.google.android.material.carousel.CarouselLayoutManager manager;

public LayoutRunnable(com.google.android.material.carousel.CarouselLayoutManager that) {
    this.manager = that;
}

@Override // java.lang.Runnable
public final void run() {
    CarouselLayoutManager.S1(this.manager);
}
}
