// Stand-in for the viewpagerlib page config: the data list, the dot indicator and an optional start button.
package banner;

import android.view.View;

import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerConfig {
    private final List<?> data;
    private final ZoomIndicator indicator;
    private final View startButton;

    private BannerConfig(Builder<?> builder) {
        data = builder.data;
        indicator = builder.indicator;
        startButton = builder.startButton;
    }

    public List<?> getData() {
        return data;
    }

    public ZoomIndicator getIndicator() {
        return indicator;
    }

    public View getStartButton() {
        return startButton;
    }

    public static class Builder<T> {
        private List<T> data = new ArrayList<>();
        private ZoomIndicator indicator;
        private View startButton;

        public Builder<T> setData(List<T> data) {
            this.data = data;
            return this;
        }

        public Builder<T> setIndicator(ZoomIndicator indicator) {
            this.indicator = indicator;
            return this;
        }

        /** The button is shown only while the last page is on screen. */
        public Builder<T> setStartButton(View startButton) {
            this.startButton = startButton;
            return this;
        }

        public BannerConfig build() {
            return new BannerConfig(this);
        }
    }
}
