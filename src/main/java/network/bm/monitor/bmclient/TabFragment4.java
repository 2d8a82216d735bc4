package network.bm.monitor.bmclient;

import android.support.v4.app.Fragment;

/**
 * PageAdapter's page for position 3; it has no content of its own.
 */
public class TabFragment4 extends Fragment {
}
