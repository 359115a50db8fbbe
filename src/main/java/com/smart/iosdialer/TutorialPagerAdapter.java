/*
 * Supplies ViewPager pages, one per TutorialStep in the given list, by inflating a page layout and
 * filling its step number, title, subtitle, image and button text from the step at that position.
 * Every page's button uses this adapter as its click listener and forwards the tap to a single
 * callback. The callback receives no page or step, so the listener must itself know which step the
 * user is on.
 */
package com.smart.iosdialer;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.iosdialer.util.TutorialStep;

import java.util.ArrayList;

public class TutorialPagerAdapter extends PagerAdapter implements View.OnClickListener {
    ArrayList<TutorialStep> tutorialSteps;
    /**
     * Holds only the step most recently inflated; because ViewPager builds neighbouring pages
     * ahead of time, it need not match the visible page.
     */
    private TutorialStep tutorialStep;
    private OnTutorialClickListener onTutorialClick;

    public TutorialPagerAdapter(ArrayList<TutorialStep> tutorialSteps, OnTutorialClickListener onTutorialClick) {
        this.onTutorialClick = onTutorialClick;
        this.tutorialSteps = tutorialSteps;
    }

    @Override
    public int getCount() {
        return tutorialSteps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated root view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false so the container's layout params are applied, which is why the
        // view is added to the container by hand on the next line.
        final ViewGroup rootView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.v_tutorial_page, container, false);

        container.addView(rootView);

        final ImageView imageView = rootView.findViewById(R.id.tutorial_image);
        final TextView stepNumber = rootView.findViewById(R.id.stepNumber);
        final TextView title = rootView.findViewById(R.id.title);
        final TextView subtitle = rootView.findViewById(R.id.subtitle);
        final TextView button = rootView.findViewById(R.id.button);
        tutorialStep = tutorialSteps.get(position);


        // Position is zero-based, so page 0 shows "Step 1".
        stepNumber.setText("Step " + (position + 1));
        title.setText(tutorialStep.getTitle());
        subtitle.setText(tutorialStep.getSubtitle());
        imageView.setImageResource(tutorialStep.getImageId());
        button.setText(tutorialStep.getButtonText());
        button.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is ignored, so taps on all pages look the same to the listener.
        onTutorialClick.onClick();

    }

    public interface OnTutorialClickListener {
        void onClick();
    }

}
