/*
 * Click listener bound to one Material Slider that moves its value by exactly 1, up or down
 * according to mode, and only when the new value stays within the slider's range.
 */
package app.meter3;

import android.view.View;

import com.google.android.material.slider.Slider;

public final class StepClickListener implements View.OnClickListener {
    public final int mode;
    public final Slider slider;

    public StepClickListener(Slider slider, int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    // Mode 0 steps the slider up by one, any other mode steps it down by one.
    @Override
    public final void onClick(View view) {
        Slider target;
        switch (this.mode) {
            case 0:
                target = this.slider;
                // With valueTo 10, a value of 9 becomes 10, but 9.5 stays unchanged because 10.5
                // would exceed the limit.
                if (target.getValueTo() >= target.getValue() + (float) 1) {
                    target = this.slider;
                    target.setValue(target.getValue() + (float) 1);
                }

                // Without this return, the switch would fall through into the default branch and
                // step the value straight back down.
                return;
            default:
                target = this.slider;
                if (target.getValueFrom() <= target.getValue() - (float) 1) {
                    target = this.slider;
                    target.setValue(target.getValue() - (float) 1);
                }
        }
    }
}
