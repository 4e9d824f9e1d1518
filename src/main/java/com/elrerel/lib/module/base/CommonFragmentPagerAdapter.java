/*
 * Pager adapter over a caller-owned list of CommonBaseFragment that lets pages be added, inserted,
 * removed and replaced at run time. Each fragment's item id is its hashCode. Two SparseArray
 * snapshots map that id to a position string: one from before a change and one from after it.
 * notifyItemChanged refreshes the after-snapshot, lets the pager query getItemPosition, and then
 * rebuilds the before-snapshot, so a fragment whose position moved is reported as POSITION_NONE
 * and placed again. Removed fragments are also taken out of the FragmentManager directly.
 */
package com.elrerel.lib.module.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<CommonBaseFragment> mFragmentList;
    private List<String> mTitleList;
    private FragmentManager mFragmentManager;
    private SparseArray<String> mFragmentPositionMap;
    private SparseArray<String> mFragmentPositionMapAfterUpdate;

    public CommonFragmentPagerAdapter(FragmentManager fragmentManager, List<CommonBaseFragment> fragmentList, List<String> titleList) {
        super(fragmentManager);
        // The list is kept by reference, so every add or remove below also changes the caller's
        // list, and getFragments returns that same list.
        mFragmentList = fragmentList;
        mTitleList = titleList;
        mFragmentManager = fragmentManager;
        mFragmentPositionMap = new SparseArray<>();
        mFragmentPositionMapAfterUpdate = new SparseArray<>();
        // Both snapshots start out identical, so before any change every known fragment reports
        // POSITION_UNCHANGED.
        setFragmentPositionMap();
        setFragmentPositionMapForUpdate();
    }

    private void notifyItemChanged() {
        // Order matters: the after-map must describe the new list while notifyDataSetChanged calls
        // getItemPosition, and the before-map is rebuilt only afterwards so it still holds the old
        // positions during that call.
        setFragmentPositionMapForUpdate();
        notifyDataSetChanged();
        setFragmentPositionMap();
    }

    private void removeFragmentInternal(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        // commitNow runs synchronously, so the fragment is gone from the FragmentManager before
        // the pager is notified.
        transaction.commitNow();
    }

    private void setFragmentPositionMap() {
        mFragmentPositionMap.clear();
        for (int i = 0, length = mFragmentList.size(); i < length; i++) {
            // getItemId widens an int hashCode to long, so intValue gives back the original hash
            // as the key.
            mFragmentPositionMap.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void setFragmentPositionMapForUpdate() {
        mFragmentPositionMapAfterUpdate.clear();
        for (int i = 0, length = mFragmentList.size(); i < length; i++) {
            mFragmentPositionMapAfterUpdate.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    public void addAllFragment(List<CommonBaseFragment> commonBaseFragmentList) {
        mFragmentList.addAll(commonBaseFragmentList);
        notifyItemChanged();
    }

    public void addFragment(CommonBaseFragment commonBaseFragment) {
        mFragmentList.add(commonBaseFragment);
        notifyItemChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public List<CommonBaseFragment> getFragments() {
        return mFragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id comes from the fragment rather than the position, a new fragment at an
        // old position gets a new id, so FragmentPagerAdapter does not reuse the previous fragment
        // found under the old id.
        return mFragmentList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: [A, B] with C inserted at 0 becomes [C, A, B]; A was "0" and is now "1", so it
        // gets POSITION_NONE. A fragment missing from the new list also gets POSITION_NONE, and
        // one absent from the old map stays UNCHANGED.
        int key = object.hashCode();
        String position = mFragmentPositionMapAfterUpdate.get(key);
        if (position == null) {
            return POSITION_NONE;
        }

        for (int i = 0, ii = mFragmentPositionMap.size(); i < ii; i++) {
            int id = mFragmentPositionMap.keyAt(i);
            if (id == key) {
                String savedPosition = mFragmentPositionMap.get(id);
                if (position.equals(savedPosition)) {
                    return POSITION_UNCHANGED;
                } else {
                    return POSITION_NONE;
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when there is no title list or the title list is shorter than the
        // position.
        if (mTitleList != null && position < mTitleList.size()) {
            return mTitleList.get(position);
        }
        return "";
    }

    public void insertFragment(int position, CommonBaseFragment fragment) {
        mFragmentList.add(position, fragment);
        notifyItemChanged();
    }

    public void removeAllFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.remove(fragment);
        }

        // All fragments are removed in one transaction that may run later, unlike the commitNow
        // used for single removals.
        transaction.commitAllowingStateLoss();
        mFragmentList.clear();
        notifyItemChanged();
    }

    public void removeFragment(int position) {
        Fragment fragment = mFragmentList.get(position);
        // The fragment is found by position but removed by object, so the first equal element in
        // the list is the one dropped.
        mFragmentList.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    public void removeFragment(CommonBaseFragment commonBaseFragment) {
        mFragmentList.remove(commonBaseFragment);
        removeFragmentInternal(commonBaseFragment);
        notifyItemChanged();
    }

    public void replaceFragment(int position, CommonBaseFragment fragment) {
        Fragment oldFragment = mFragmentList.get(position);
        // The old fragment leaves the FragmentManager before the new one takes its slot in the
        // list.
        removeFragmentInternal(oldFragment);
        mFragmentList.set(position, fragment);
        notifyItemChanged();
    }

    public void replaceFragment(CommonBaseFragment oldFragment, CommonBaseFragment newFragment) {
        int position = mFragmentList.indexOf(oldFragment);
        // Returns without any notification when oldFragment is not in the list.
        if (position == -1) {
            return;
        }

        removeFragmentInternal(oldFragment);
        mFragmentList.set(position, newFragment);
        notifyItemChanged();
    }
}
