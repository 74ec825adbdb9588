// Stand-in for Vungle's SDK (an ad service, not rebuilt here): the settings of one playAd.
package com.vungle.publisher;

public class AdConfig {

    boolean incentivized;
    Orientation orientation;
    boolean soundEnabled = true;
    boolean backButtonImmediatelyEnabled;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }

    @Override
    public String toString() {
        return "incentivized=" + incentivized + " orientation=" + orientation + " soundEnabled="
                + soundEnabled + " backButtonImmediatelyEnabled=" + backButtonImmediatelyEnabled;
    }
}
