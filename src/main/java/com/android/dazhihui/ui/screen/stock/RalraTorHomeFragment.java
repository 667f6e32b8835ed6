/*
 * Market-tab page that hosts an ElderStockOptionFragment list inside a plain FrameLayout. It adds
 * the list as a child fragment under the tag "ralraTorList" once the view exists. It forwards
 * refresh, show, beforeHidden and skin changes to the list, but only after the list has been
 * added.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.eldermarket.option.ElderStockOptionFragment;

import app.signing.BaseFragment;

/**
 * The self-selected stocks page of the market tab: shows the self-selected list (with quotes,
 * groups, sorting and editing) of ElderStockOptionFragment, and passes refreshes, visibility and
 * skin changes on to it.
 */
public class RalraTorHomeFragment extends BaseFragment {

    public ElderStockOptionFragment listFragment;
    public FrameLayout container;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Built in code with a fixed id so the child transaction has a container to add into. It
        // is also stored as mRootView for the base class.
        container = new FrameLayout(inflater.getContext());
        container.setId(R.id.fragment_container);
        mRootView = container;
        return container;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the list itself, so it is looked up
        // by tag to avoid adding a second copy.
        Fragment existing = getChildFragmentManager().findFragmentByTag("ralraTorList");
        if (existing instanceof ElderStockOptionFragment) {
            listFragment = (ElderStockOptionFragment) existing;
        } else {
            listFragment = new ElderStockOptionFragment();
            // commit runs later, and until then isAdded is false, so the forwarding methods skip
            // the list.
            getChildFragmentManager().beginTransaction()
                    .add(container.getId(), listFragment, "ralraTorList")
                    .commit();
        }
    }

    /** Reloads the list and its quotes. */
    public void refreshData() {
        // listFragment is null before onViewCreated and is not yet added while its commit is
        // pending.
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.refresh();
        }
    }

    @Override
    public void refresh() {
        refreshData();
    }

    @Override
    public void show() {
        super.show();
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.show();
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.beforeHidden();
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // The base class repaints first, then the list gets the same theme.
        super.changeLookFace(lookFace);
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.changeLookFace(lookFace);
        }
    }
}
