/*
 * Builds a pair of animators that grow a view on both axes from a start scale to full size.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorProvider implements AnimatorProvider {
    public final float scale;

    public ScaleAnimatorProvider() {
        // The default start scale is 0.5, so the view grows from half size.
        this(0.5f);
    }

    public ScaleAnimatorProvider(float scale) {
        this.scale = scale;
    }

    @Override
    public Animator[] getAnimators(View view) {
        // The animators are returned unstarted.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", scale, 1),
                ObjectAnimator.ofFloat(view, "scaleY", scale, 1)
        };
    }
}
