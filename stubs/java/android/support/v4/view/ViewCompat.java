/*
 * Stand-in for the support-v4 library's ViewCompat, which GraphView calls and no registry here
 * serves: only the member GraphView uses, handed on to the platform View.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
