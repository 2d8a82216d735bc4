/*
 * Lists talkgroups as groups in an expandable list, each group holding the users the local
 * database routes to it, and lets the user refresh those tables from the nodes. onViewCreated and
 * onPostExecute build the same UserDetails map, keyed by each routing-stats entry, and hand it to
 * a new UsersAdapater. The Refresh button runs UpdateData. That task empties the user and dongle
 * tables on the UI thread, then in the background reads each stored node's status.php for DV4mini
 * dongle rows and its list.php for user rows, and finally rebuilds the list. The progress field is
 * shared by all three steps of that task.
 */
package network.bm.monitor.bmclient;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TabFragment3 extends Fragment {

    View rootView;
    ExpandableListView Exp_list;
    /**
     * Maps each group label to its users; the map is reused across refreshes and cleared before
     * each rebuild.
     */
    HashMap<String, List<String>> UserDetails = new HashMap<  >();
    /**
     * Assigned the UserDetails map itself, not a copy.
     */
    HashMap<String, List<String>> TalkGroup;
    List<String> User_list;
    UsersAdapater adapter;
    private String[] groups;
    private String[][] children;

    ExpandableListView lv;
    public ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_fragment_3, container, false);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DatabaseHelper myDB = new DatabaseHelper(getActivity());
        List<String> TGList = myDB.getDongleRoutingStats();

        for (int x = 0; x < TGList.size(); x++) {

            final String TGNumber = TGList.get(x);
            // Users are looked up by the label's text before its first space, while the full label
            // stays the group key.
            List<String> TGListUsers = myDB.getDongleRoutingUsers(TGNumber.split(" ")[0]);
            UserDetails.put(TGNumber,TGListUsers);
        }
        myDB.close();
        Exp_list = (ExpandableListView) view.findViewById(R.id.lvDongleUsers);
        TalkGroup = UserDetails;
        // Group order follows HashMap key order, which is unspecified, rather than the order the
        // database returned.
        User_list = new ArrayList<String>(TalkGroup.keySet());
        adapter = new UsersAdapater(getActivity(), TalkGroup, User_list);
        Exp_list.setAdapter(adapter);

        Button RefreshButton = (Button) view.findViewById(R.id.btnRefresh);

        RefreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A new task is made for each tap, because an AsyncTask instance can run only
                // once.
                new UpdateData().execute();
            }
        });
    }

    private class UpdateData extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created on the UI thread and kept in the fragment field, so the background work and
            // onPostExecute reach the same dialog.
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Updating Records......");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progress.setIndeterminate(false);
            progress.setMax(100);
            progress.setProgress(0);
            progress.show();

            DatabaseHelper myDB = new DatabaseHelper(getActivity());
            // Both tables are emptied before any download starts, so a node that fails adds no
            // rows.
            myDB.deleteData("Users_table");
            myDB.deleteData("Dongle_table");
            myDB.close();
        }

        @Override
        protected Void doInBackground(Void... params) {

            DatabaseHelper myDB = new DatabaseHelper(getActivity());
            // Each entry joins a country label and a host with @; an entry like X-1@h gives host h
            // and country X-1.
            List<String> NodeServerlist = myDB.getAllNodesAddress();
            int ProjumpTime = 0;
            // Each node advances ProjumpTime once in each of the two passes, so the counter
            // reaches twice the node count; e.g. 3 nodes give a max of 6.
            progress.setMax(NodeServerlist.size()*2);
            for (int x = 0; x < NodeServerlist.size(); x++) {
                HttpURLConnection connection = null;
                try {
                    String NodeAddress = NodeServerlist.get(x).split("@")[1];
                    String NodeCountry = NodeServerlist.get(x).split("@")[0];
                    ProjumpTime++;

                    // The bar is reset to 0 first, then set to the running count.
                    progress.setProgress(0);
                    progress.setProgress(ProjumpTime);

                    String urlDongleData = "http://" + NodeAddress + "/status/status.php";
                    BufferedReader DongleDataReader;
                    String lineNodeDataOR;
                    String DongleDatafullStringOR = "";

                    final URL url = new URL(urlDongleData);

                    // A node gets 3 s to connect and 5 s for each read; an IOException for it is
                    // logged and the loop moves on to the next node.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(3000);
                    connection.connect();
                    DongleDataReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    // The response lines are joined with no separator, then parsed as a single
                    // JSON array.
                    while ((lineNodeDataOR = DongleDataReader.readLine()) != null) {
                        DongleDatafullStringOR = DongleDatafullStringOR + lineNodeDataOR;
                    }
                    DongleDataReader.close();
                    // The helper is closed and a new one opened for the inserts; the helper still
                    // open at the end of this pass supplies the node list for the second pass.
                    myDB.close();

                    try {
                        myDB = new DatabaseHelper(getActivity());
                        JSONArray array = new JSONArray(DongleDatafullStringOR);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);

                            // Only entries named DV4mini are stored; other entries in the array
                            // are skipped.
                            if (j.optString("name", "").equals("DV4mini")){

                                // The bracketed values list is reduced to bare comma-separated
                                // items; fewer than 20 items store no group. When item 19 is 4999
                                // and item 18 is not 0, item 18 is stored instead.
                                String TGValueRaw = j.optString("values", "").replaceAll("\\[", "").replaceAll("\\]", "");
                                String[] TGValue = TGValueRaw.split(",");

                                String TGValue2;
                                if (TGValue.length < 20) {
                                    TGValue2 = "";
                                } else if (TGValue[19].equals("4999") && !TGValue[18].equals("0")) {
                                    TGValue2 = TGValue[18];
                                } else {
                                    TGValue2 = TGValue[19];
                                }

                                // The first column joins the country label's part before its first
                                // dash with the dongle number, e.g. X-1 and 7 give X7; the raw
                                // values text and the derived group are stored as well.
                                myDB.insertDataDongles(NodeCountry.split("-")[0] + j.optString("number", ""), j.optString("type", ""), j.optString("number", ""), j.optString("state", ""), j.optString("values", ""), NodeCountry , j.optString("name", ""), TGValue2);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) connection.disconnect();
                }
            }

            // Second pass over the same nodes, now fetching list.php; ProjumpTime continues
            // counting from the first pass.
            List<String> NodeServerlistData = myDB.getAllNodesAddress();

            for (int x = 0; x < NodeServerlistData.size(); x++) {
                ProjumpTime++;
                HttpURLConnection connection = null;
                try {
                    progress.setProgress(0);
                    progress.setProgress(ProjumpTime);

                    String NodeAddress = NodeServerlistData.get(x).split("@")[1];
                    String urlDongleData = "http://" + NodeAddress + "/status/list.php";

                    BufferedReader DongleDataReader;
                    String lineNodeDataOR;
                    String DongleDatafullStringOR = "";

                    final URL url = new URL(urlDongleData);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(3000);
                    connection.connect();
                    DongleDataReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    while ((lineNodeDataOR = DongleDataReader.readLine()) != null) {
                        DongleDatafullStringOR = DongleDatafullStringOR + lineNodeDataOR;
                    }
                    DongleDataReader.close();
                    myDB.close();

                    try {
                        myDB = new DatabaseHelper(getActivity());
                        JSONArray array = new JSONArray(DongleDatafullStringOR);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);

                            // Each entry is stored as a user row, with absent fields stored as
                            // empty text.
                            myDB.insertDataUsers(j.optString("number", ""), j.optString("name", ""), j.optString("firmware", ""), j.optString("link", ""), j.optString("color", ""), j.optString("frequency1", ""), j.optString("frequency2", ""), j.optString("hardware", ""));


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) connection.disconnect();
                }
            }
            // Closes the last helper opened in the loops.
            myDB.close();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // The grouping is rebuilt exactly as in onViewCreated, from the freshly filled tables,
            // unless the activity is gone (left or rotated) while they were filled.
            if (getActivity() == null) return;
            progress.dismiss();

            DatabaseHelper myDB = new DatabaseHelper(getActivity());

            UserDetails.clear();
            List<String> TGList = myDB.getDongleRoutingStats();

            for (int x = 0; x < TGList.size(); x++) {

                final String TGNumber = TGList.get(x);
                List<String> TGListUsers = myDB.getDongleRoutingUsers(TGNumber.split(" ")[0]);
                UserDetails.put(TGNumber,TGListUsers);

            }

            // The list view is found through the activity's view tree rather than rootView.
            Exp_list = (ExpandableListView) getActivity().findViewById(R.id.lvDongleUsers);

            TalkGroup = UserDetails;
            User_list = new ArrayList<String>(TalkGroup.keySet());

            adapter = new UsersAdapater(getActivity(), TalkGroup, User_list);
            Exp_list.setAdapter(adapter);

            myDB.close();

            // Both notifications go to the new adapter right after it is set on the list.
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();

        }
    }
}
