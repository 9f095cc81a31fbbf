/*
 * Stand-in for material-intro's SimpleSlide (com.heinrichreimersoftware.materialintro.slide): a
 * title, a description, an image and, when given, a call-to-action button.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

public class SimpleSlide implements Slide {
    private final Builder builder;
    private final SimpleSlideFragment fragment = new SimpleSlideFragment();

    private SimpleSlide(Builder builder) {
        this.builder = builder;
        fragment.slide = this;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getBackground() {
        return builder.background;
    }

    @Override
    public int getBackgroundDark() {
        return builder.backgroundDark;
    }

    public static class SimpleSlideFragment extends SlideFragment {
        SimpleSlide slide;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Builder b = slide.builder;
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(48, 48, 48, 48);
            if (b.image != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(b.image);
                layout.addView(image);
            }
            TextView title = new TextView(getContext());
            title.setText(b.title);
            title.setTextSize(24);
            TextView description = new TextView(getContext());
            description.setText(b.description);
            for (TextView text : new TextView[]{title, description}) {
                // Text is always white in this stub, whatever the background, whereas
                // material-intro picks a light or dark text colour that contrasts with the slide's
                // background.
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                layout.addView(text);
            }
            if (b.buttonCtaLabel != null) {
                Button cta = new Button(getContext());
                cta.setText(b.buttonCtaLabel);
                cta.setOnClickListener(b.buttonCtaClickListener);
                layout.addView(cta);
            }
            return layout;
        }
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence description;
        private int background;
        private int backgroundDark;
        private int image;
        private CharSequence buttonCtaLabel;
        private View.OnClickListener buttonCtaClickListener;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
            return this;
        }

        public Builder buttonCtaLabel(CharSequence buttonCtaLabel) {
            this.buttonCtaLabel = buttonCtaLabel;
            return this;
        }

        public Builder buttonCtaClickListener(View.OnClickListener listener) {
            this.buttonCtaClickListener = listener;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
