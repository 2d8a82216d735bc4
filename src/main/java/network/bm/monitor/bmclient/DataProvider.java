/*
 * Activity subclass whose static getInfo returns a new, empty map of string lists on every call.
 */
package network.bm.monitor.bmclient;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;

public class DataProvider extends Activity {


    static public HashMap<String, List<String>> getInfo() {
        return new HashMap<String, List<String>>();
    }

}
