package tr.com.quadevel.photier.Component;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import tr.com.quadevel.photier.Core.Api.Model.ToggleEvent;

/**
 * A photo grid tab whose column count changes on each ToggleEvent. Subclasses subscribe
 * toggleColumnNum on the bus and switch columns when getAnimation repeats.
 */
public abstract class ToggleableGridFragment extends Fragment {
    private static final long FADE_DURATION = 150;

    public abstract void toggleColumnNum(ToggleEvent e);

    /**
     * A fade out and back in; the single repeat marks the moment the grid is hidden.
     */
    protected Animation getAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_DURATION);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
