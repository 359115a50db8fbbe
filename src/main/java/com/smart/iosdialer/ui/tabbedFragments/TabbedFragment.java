package com.smart.iosdialer.ui.tabbedFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class used for
 *  A) Tabbed fragment container - serves as a container for another fragment.
 *      It handles setting and removing as well as propagating backpress event down the chain.
 *      It also handles provided headers down the chain.
 *  B) Tab class, which could itself also contain instance of it's overlaying TabFragment,
 *      all of which form a chain
 * @param <HEADER_TYPE>
 */

public abstract class TabbedFragment<HEADER_TYPE> extends Fragment {
    @SuppressWarnings("WeakerAccess")
    private HEADER_TYPE header;
    private int overlayLevel = 0;
    private static final String BACKSTACK = "TabbedFragment.BackstackTAG";

    private TabbedFragment<HEADER_TYPE> mCurrentOverlay;

    @CallSuper
    @SuppressWarnings("unchecked")//TODO: Check if warning is needed
    public boolean onBackPressed() {
        // Back goes to the deepest overlay first. If it doesn't consume it, this level removes the
        // overlay and re-announces the header. The press is consumed whenever an overlay exists.
        if (mCurrentOverlay != null) {
            if (mCurrentOverlay.onBackPressed()) {
                return true;
            }
            if(removeOverlayFragment())
                notifyHeaderChanged();
            return true;
        }
        return false;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 0 means overlays are disabled, so there is nothing to restore. Otherwise the
        // overlay the child manager restored after recreation is re-fetched, so back and tab
        // events keep reaching it.
        if(getOverlayContainer() == 0){
            return;
        }
        // Try to load current overlay - even though we will not be drawing it.
        mCurrentOverlay = (TabbedFragment<HEADER_TYPE>) getChildFragmentManager().findFragmentById(getOverlayContainer());
        if(mCurrentOverlay != null){
            // Update overlay level
            mCurrentOverlay.overlayLevel += overlayLevel;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is created before the listener is told, so onHeaderChanged reads the new one.
        // This method is final, so subclasses build views in onCreateContentView.
        header = onCreateHeader(inflater, savedInstanceState);
        notifyHeaderChanged();
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * Subclass implementation
     * @return layout with all inflated views
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Called when creating views. So must do findViewByID here
     * inflater guaranteed to be non null
     * @return null if shouldn't display header - To solve duplicated header error.
     * In case of null return - DOES NOT CHANG EXISTING HEADER
     */
    @Nullable
    protected HEADER_TYPE onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * Convenience since Fragments inflates from .xml
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header is tied to the destroyed views. getHeader returns null for this level until
        // the next onCreateView.
        header = null;
    }

    /**
     * Called when current tab is selected.
     * Propagate event to child overlays if current fragment has any.
     * In subclasses this method can be used to implement some fragment selected logic.
     */
    public void onTabSelected() {
        if(mCurrentOverlay != null)
            mCurrentOverlay.onTabSelected();
    }

    /**
     * Called when current tab is deselected.
     * Propagate event to child overlays if current fragment has any.
     * In subclasses this method can be used to implement some fragment deselected logic.
     */
    public void onTabDeselected() {
        if(mCurrentOverlay != null) {
            mCurrentOverlay.onTabDeselected();
            // The overlay is dropped on deselect only when persisting is off. The header listener
            // is not notified here.
            if(!isPersistingOverlays())
                removeOverlayFragment();
        }
    }

    @Nullable
    public final HEADER_TYPE getHeader(){
        // Returns the deepest overlay's header, even when that is null, rather than falling back
        // to this level's.
        if(mCurrentOverlay != null)
            return mCurrentOverlay.getHeader();
        return header;
    }

    protected final void addOverlayFragment(TabbedFragment<HEADER_TYPE> fragment){
        @IdRes int container = getOverlayContainer();
        // Overlays need a container id. The default 0 means overlays are not supported.
        if(container == 0)
            throw new IllegalStateException("Must override and provide valid container in getOverlayContainer()");
        // Add it to the container specified
        getChildFragmentManager().beginTransaction().replace(container, fragment)
                .addToBackStack(BACKSTACK)
                .commitAllowingStateLoss();
        // Set right away, even though the transaction may not have run yet. Back and tab events go
        // to the new fragment at once.
        this.mCurrentOverlay = fragment;
    }

    public final boolean removeOverlayFragment(){
        if(mCurrentOverlay == null)
            return false;
        // The explicit remove runs first. The inclusive pop then clears every entry added under
        // BACKSTACK, so the stack holds no overlay entries afterwards.
        getChildFragmentManager().beginTransaction().remove(mCurrentOverlay).commitAllowingStateLoss();
        getChildFragmentManager().popBackStackImmediate(BACKSTACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mCurrentOverlay = null;
        return true;
    }

    private OnHeaderChangedListener onHeaderChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the host only if it implements the interface.
        // setOnHeaderChangedListener can replace it later.
        if(context instanceof OnHeaderChangedListener)
            onHeaderChangedListener = (OnHeaderChangedListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnHeaderChangedListener)
            onHeaderChangedListener = (OnHeaderChangedListener) activity;
    }

    protected void notifyHeaderChanged(){
        if(onHeaderChangedListener != null)
            onHeaderChangedListener.onHeaderChanged();
    }

    public void setOnHeaderChangedListener(OnHeaderChangedListener onHeaderChangedListener) {
        this.onHeaderChangedListener = onHeaderChangedListener;
    }

    protected int getOverlayLevel(){
        return overlayLevel;
    }

    public boolean hasOverlayingFragment(){
        return mCurrentOverlay != null;
    }

    //Called only if subclass has overlay enabled
    @IdRes
    protected int getOverlayContainer() {
        // 0 disables overlays. addOverlayFragment throws and onCreate skips the restore.
        return 0;
    }

    protected boolean isPersistingOverlays() {
        // By default an overlay survives a tab switch. Return false to drop it on deselect.
        return true;
    }

    public interface OnHeaderChangedListener{
        void onHeaderChanged();
    }
}
