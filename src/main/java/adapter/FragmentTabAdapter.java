package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a list of fragments whose pages can be inserted later. Each fragment keeps
 * its own item id, so an insert does not reuse another page's fragment.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final Map<Fragment, Long> mIds = new IdentityHashMap<>();
    private long mNextId = 0;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        for (Fragment fragment : mFragments) {
            idOf(fragment);
        }
    }

    private long idOf(Fragment fragment) {
        Long id = mIds.get(fragment);
        if (id == null) {
            id = mNextId++;
            mIds.put(fragment, id);
        }
        return id;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idOf(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /** Inserts a page at the index (clamped to the end). */
    public void addFragment(int index, Fragment fragment) {
        idOf(fragment);
        mFragments.add(Math.max(0, Math.min(index, mFragments.size())), fragment);
        notifyDataSetChanged();
    }

    /** Puts the page in at the index (the pages from there move one on); a page already shown stays. */
    public void setFragment(int index, Fragment fragment) {
        if (!mFragments.contains(fragment)) {
            addFragment(index, fragment);
        }
    }
}
