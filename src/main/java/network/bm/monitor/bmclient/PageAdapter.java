/*
 * Supplies the pages of a tabbed pager: a new fragment is created for each of the first four
 * positions, and the page count is the number given at construction.
 */
package network.bm.monitor.bmclient;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PageAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned as-is by getCount, which decides how many positions the pager asks for.
     */
    int mNumOfTabs;

    public PageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // Positions 0 to 3 map to the four tab fragments in order; any other position yields null.
        switch (position) {
            case 0:
                fragment = new TabFragment1();
                break;
            case 1:
                fragment = new TabFragment2();
                break;
            case 2:
                fragment = new TabFragment3();
                break;
            case 3:
                fragment = new TabFragment4();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
