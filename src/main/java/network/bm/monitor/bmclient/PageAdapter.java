package network.bm.monitor.bmclient;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter may destroy pages and call getItem again, so each call must return a
 * fresh fragment.
 */
public class PageAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new TabFragment1();
                break;
            case 1:
                TabFragment2 tab2 = new TabFragment2();
                fragment = tab2;
                break;
            case 2:
                TabFragment3 tab3 = new TabFragment3();
                fragment = tab3;
                break;
            case 3:
                TabFragment4 tab4 = new TabFragment4();
                fragment = tab4;
                break;
            // Only positions 0–3 have fragments, so NumOfTabs must not exceed 4. Any other
            // position returns null.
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
