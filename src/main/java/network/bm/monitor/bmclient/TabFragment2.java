/*
 * Builds a tab where the user picks a master node, one of the listed dongles and a talk group,
 * then links the dongle to that group and shows the dongle's state. When the view is created it
 * starts UpdateDatabase, which empties five local tables, refills them from a node registry and
 * from each node's status pages, and then rebuilds the three spinner adapters. The spinner
 * listeners store the chosen positions and talk group in fields. The Status button runs GetStatus,
 * and the Connect button runs UpdateNews, which sends the link request and then runs GetStatus.
 * The tasks read spinners and text boxes in onPreExecute and write to views in onPostExecute,
 * passing values to and from doInBackground through fields such as CurrentNodeAddress and
 * StatusTextValue.
 */
package network.bm.monitor.bmclient;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state shared with the three inner tasks. The fields below are written by spinner
 * listeners and by onPreExecute on the main thread, then read by doInBackground on a worker
 * thread.
 */
public class TabFragment2 extends Fragment {
    EditText mEdit;
    EditText mEditManual;
    List<String> list;
    /**
     * Holds either the placeholder text itself or the part of the chosen list entry before its
     * first hyphen. UpdateNews replaces it with the manual text when the placeholder is chosen or
     * manual text is present.
     */
    String SelectedTalkGroup;
    /**
     * Copied from the manual entry box in UpdateNews.onPreExecute, so its background step never
     * has to read the view.
     */
    String SelectedTalkGroupManual;
    int jumpTime = 0;
    /**
     * Holds the dongle text selected when Connect is pressed, or an empty string when the dongle
     * spinner has no selection; it is sent as the user parameter of the link request.
     */
    String UserID;
    List<String> Nodelist;
    List<String> EntireList;
    /**
     * Set by the node spinner's listener. The tasks look the node up again from the spinner's
     * selected text rather than from this index.
     */
    int iCurrentSelection = 0;
    int iDongleCurrentSelection = 0;
    /**
     * Address that GetStatus and UpdateNews send requests to. Each of their onPreExecute methods
     * overwrites it with the stored address of the selected node, and a task whose lookup finds
     * nothing is cancelled before any request is made.
     */
    String CurrentNodeAddress = "203.0.113.10";
    /**
     * Written by GetStatus in the background and shown by its onPostExecute.
     */
    String StatusTextValue;
    /**
     * Created in UpdateDatabase.onPreExecute, advanced from its doInBackground and dismissed in
     * its onPostExecute.
     */
    public ProgressDialog progress;
    /**
     * Kept as fields so that UpdateDatabase.onPostExecute and the Status button can reach them;
     * onPostExecute replaces all three with new adapters built from the refilled tables.
     */
    ArrayAdapter<String> adapter = null;
    ArrayAdapter<String> Dongleadapter = null;
    ArrayAdapter<String> Nodeadapter = null;
    public Integer StopStartScan = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View frag2 = inflater.inflate(R.layout.tab_fragment_2, container, false);
        super.onCreate(savedInstanceState);
        // execute() runs UpdateDatabase.onPreExecute on this thread before returning. The five
        // tables are therefore already cleared when the lists below are read, and the spinners get
        // their real contents only when the task finishes.
        new UpdateDatabase().execute();


        DatabaseHelper myDB = new DatabaseHelper(getActivity());
        Log.w("DBDeleteTables", "Running get all nodes");
        List<String> Nodelist = myDB.getAllNodes();
        myDB.close();

        Spinner Nodespinner = (Spinner) frag2.findViewById(R.id.Nodespinner);

        // Create an ArrayAdapter using a simple spinner layout
        Nodeadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Nodelist);


        // Set layout to use when the list of choices appear
        Nodeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set Adapter to Spinner
        Nodespinner.setAdapter(Nodeadapter);
        Nodespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Spinner Nodespinner = (Spinner) getActivity().findViewById(R.id.Nodespinner);
                // Only the position is stored here; GetStatus and UpdateNews read the selected
                // node text from the spinner themselves.
                iCurrentSelection = Nodespinner.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

                Toast.makeText(getActivity(), "nothing", Toast.LENGTH_SHORT).show();

            }
        });
        Spinner Donglespinner = (Spinner) frag2.findViewById(R.id.Donglespinner);

        DatabaseHelper myDB1 = new DatabaseHelper(getActivity());


        List<String> Donglelist = myDB1.getAllMyDongle();
        myDB1.close();

        // Create an ArrayAdapter using a simple spinner layout
        Dongleadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Donglelist);

        // Set layout to use when the list of choices appear
        Dongleadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set Adapter to Spinner
        Donglespinner.setAdapter(Dongleadapter);
        Donglespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Spinner Donglespinner = (Spinner) getActivity().findViewById(R.id.Donglespinner);
                // Only the position is stored here; the Status button and UpdateNews read the
                // selected dongle text from the spinner directly.
                iDongleCurrentSelection = Donglespinner.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

                Toast.makeText(getActivity(), "nothing", Toast.LENGTH_SHORT).show();

            }
        });


        Spinner spinner = (Spinner) frag2.findViewById(R.id.spinner2);
        list = new ArrayList<String>();
        // This placeholder text is also compared in the listener below and in UpdateNews, and
        // UpdateDatabase.onPostExecute reinserts it. Every copy must match exactly, or the
        // manual-entry path stops working.
        list.add("Manual Entry Or Select from list");
        // Fixed entry shown only until UpdateDatabase.onPostExecute replaces this adapter with the
        // stored talk groups.
        list.add("899-Repeater Testing");

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Spinner TGSpinner = (Spinner) getActivity().findViewById(R.id.spinner2);
                mEditManual = (EditText) getActivity().findViewById(R.id.ManualTGEdit);

                // When the placeholder is chosen, SelectedTalkGroup holds the placeholder text and
                // the manual box is enabled. UpdateNews then swaps in whatever was typed.
                if (TGSpinner.getSelectedItem().toString().equals("Manual Entry Or Select from list")) {
                    SelectedTalkGroup = TGSpinner.getSelectedItem().toString();
                    mEditManual.setEnabled(true);
                } else {
                    // The entry "899-Repeater Testing" gives "899". The manual box is cleared so
                    // that its length check in UpdateNews cannot override the list choice.
                    SelectedTalkGroup = TGSpinner.getSelectedItem().toString().split("-")[0];
                    mEditManual.setEnabled(false);
                    mEditManual.setText("");

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

                Toast.makeText(getActivity(), "nothing", Toast.LENGTH_SHORT).show();

            }
        });


        Button StatusButton = (Button) frag2.findViewById(R.id.btnStatus);
        StatusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DatabaseHelper myDB = new DatabaseHelper(getActivity());
                // execute() runs GetStatus.onPreExecute immediately, so it uses the node selected
                // before the sync below. A node re-selected here takes effect on the next status
                // or connect request.
                new GetStatus().execute();
                Spinner Nodespinner = (Spinner) getActivity().findViewById(R.id.Nodespinner);

                String CurrentDongleID;
                Spinner Donglespinner = (Spinner) getActivity().findViewById(R.id.Donglespinner);
                if ((Donglespinner != null) && (Donglespinner.getSelectedItem() != null)) {
                    CurrentDongleID = Donglespinner.getSelectedItem().toString();
                    Log.w("myAppGET", CurrentDongleID);
                } else {
                    // Fallback id used when no dongle is listed. When getCurrentNode returns no
                    // rows for it, the hint below is shown.
                    CurrentDongleID = "99999999";
                }
                List<String> getCurrentNode = myDB.getCurrentNode(CurrentDongleID);
                if (getCurrentNode.size() > 0) Log.w("myAppGET", getCurrentNode.get(0));
                if (getCurrentNode.size() > 0) {
                    // The first row is the node text recorded for this dongle. Selecting its
                    // adapter position makes the next status or connect request go to the node the
                    // dongle is using.
                    int NodeSpinnerPosition = Nodeadapter.getPosition(getCurrentNode.get(0));

                    Nodespinner.setSelection(NodeSpinnerPosition);
                    Log.w("myAppGET", getCurrentNode.get(0) + " is the server you are connected to");
                } else {
                    Log.w("myAppGET", "No Dongle found");
                    TextView StatusText = (TextView) getView().findViewById(R.id.StatusText);
                    // Shown when no stored link matches the selected dongle, because the refresh
                    // found the dongle on no node.
                    StatusText.setText("Make sure Dv4mini software is running\n and connected to routing 4999");
                }
                myDB.close();

            }

        });

        Button mButton = (Button) frag2.findViewById(R.id.btnConnect);
        mButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {


                // UpdateNews sends the link request and then starts GetStatus itself from its
                // onPostExecute.
                new UpdateNews().execute();


            }

        });


        return frag2;
    }

    /**
     * Rebuilds the local copy of nodes, dongle links, talk groups, dongle states and users. The
     * registry node list is loaded first because every later pass loops over the node addresses
     * stored by that step.
     */
    private class UpdateDatabase extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The maximum set here is only a starting value; doInBackground resets it once the
            // number of nodes is known.
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Updating Records......");
            progress.setProgressStyle(progress.STYLE_HORIZONTAL);
            progress.setIndeterminate(false);
            progress.setMax(100);
            progress.setProgress(0);
            progress.show();

            int RowsDeletedNodes;
            int RowsDeletedMyDongle;
            int RowsDeletedMyDongleData;
            int RowsDeletedTGData;
            int RowsDeletedUserData;

            // The tables are emptied on the main thread before any download, so each refresh
            // starts from no rows instead of adding to the rows of an earlier run.
            DatabaseHelper myDB = new DatabaseHelper(getActivity());
            RowsDeletedNodes = myDB.deleteData("Nodes_table");
            RowsDeletedMyDongle = myDB.deleteData("MYDONGLE_table");
            RowsDeletedMyDongleData = myDB.deleteData("Dongle_table");
            RowsDeletedTGData = myDB.deleteData("TG_table");
            RowsDeletedUserData = myDB.deleteData("Users_table");
            Log.w("DBDeleteTables", RowsDeletedMyDongle + " Rows Deleted from MYDONGLE_table");
            Log.w("DBDeleteTables", RowsDeletedNodes + " Rows Deleted from Nodes_table");
            Log.w("DBDeleteTables", RowsDeletedMyDongleData + " Rows Deleted from Dongle_table");
            Log.w("DBDeleteTables", RowsDeletedTGData + " Rows Deleted from TG_table");
            Log.w("DBDeleteTables", RowsDeletedUserData + " Rows Deleted from Users_table");
            myDB.close();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // One helper serves the whole background run; the status and users loops close it and
            // open a new one before each node's inserts.
            DatabaseHelper myDB = new DatabaseHelper(getActivity());


            Log.w("DBDeleteTables", "Started node server list");

            try {

                //gets a list of all the nodes
                String urlNode = "http://registry.dstar.su/api/node.php";
                String nodefullStringOR = "";
                URL NodeItm = new URL(urlNode);
                // read text returned by server
                BufferedReader NodeReader = new BufferedReader(
                        new InputStreamReader(NodeItm.openStream()));

                String lineNodeOR;
                while ((lineNodeOR = NodeReader.readLine()) != null) {
                    // Lines are joined without separators. This is enough for JSON, because line
                    // breaks between tokens carry no meaning.
                    nodefullStringOR = nodefullStringOR.concat((lineNodeOR));

                }

                NodeReader.close();

                try {
                    // gets each Node record from JSON file and stores it
                    JSONArray array = new JSONArray(nodefullStringOR);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        myDB.insertDataNodes(
                                j.optString("ID", ""),
                                j.optString("Country", ""),
                                j.optString("Address", ""));
                    }
                } catch (JSONException ex) {
                    // A bad element stops the loop, keeping the rows inserted before it. A failed
                    // download goes to the outer handler. In both cases the later passes still run
                    // on whatever is stored.
                    ex.printStackTrace();
                }
                Log.w("DBDeleteTables", "Finished node server list");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each entry holds two parts joined by "@": index 0 is used as the node's country and
            // index 1 as its host address.
            List<String> NodeServerlist2 = myDB.getAllNodesAddress();
            int ProjumpTime = 0;

            // Each node advances ProjumpTime in three passes, and the groups script once.
            progress.setMax(NodeServerlist2.size() * 3 + 1);

            // With 5 stored nodes the maximum is 5 × 3 + 1 = 16. This loop, the status loop and
            // the users loop each add 5, and the groups pass adds 1 because its wrapped array
            // holds one object.
            for (int x = 0; x < NodeServerlist2.size(); x++) {

                HttpURLConnection connection = null;
                try {

                    // For an entry such as AB-1@host, the address is host; an entry without "@"
                    // throws ArrayIndexOutOfBoundsException, which none of the catch blocks here
                    // handles.
                    String NodeAddress = NodeServerlist2.get(x).split("@")[1];


                    ProjumpTime++;
                    progress.setProgress(0);
                    progress.setProgress(ProjumpTime);
                    String urlDongle = "http://" + NodeAddress + "/status/link.php";
                    String DonglefullStringOR = "";

                    connection = (HttpURLConnection)(new URL(urlDongle).openConnection());
                    connection.setRequestMethod("GET");
                    // With 2 s limits for connecting and reading, a node that does not answer
                    // costs only a few seconds. Its IOException is caught inside the loop, so the
                    // remaining nodes are still queried.
                    connection.setReadTimeout(2000);
                    connection.setConnectTimeout(2000);
                    connection.connect();




                    // read text returned by server
                    BufferedReader DongleReader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    String lineNodeOR;
                    while ((lineNodeOR = DongleReader.readLine()) != null) {
                        DonglefullStringOR = DonglefullStringOR.concat((lineNodeOR));
                    }
                    DongleReader.close();

                    try {

                        // link.php answers with a single object, so it is wrapped in brackets to
                        // reuse the array loop. That loop then runs once per node and stores the
                        // node's dongle number with its group.
                        JSONArray array = new JSONArray("[" + DonglefullStringOR + "]");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);

                            myDB.insertDataMyDongles(
                                    j.optString("number", ""),
                                    j.optString("group", ""));
                        }
                    } catch (JSONException ex) {

                        ex.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) connection.disconnect();
                }
            }

            try {

                String urlDongle = "https://brandmeister.network/dist/js/bm/groups.js";
                String GroupsStringOR = "";



                // Downloads a script, not JSON; only its first brace-delimited object is used
                // below.
                HttpURLConnection connection = (HttpURLConnection)(new URL(urlDongle).openConnection());
                connection.setRequestMethod("GET");
                connection.setReadTimeout(2000);
                connection.setConnectTimeout(2000);
                connection.connect();

                BufferedReader DongleReader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                String lineNodeOR;
                while ((lineNodeOR = DongleReader.readLine()) != null) {
                    GroupsStringOR = GroupsStringOR.concat((lineNodeOR));
                }
                DongleReader.close();

                try {


                    // take the first {...} object out of the script
                    String answer = GroupsStringOR.substring(
                            GroupsStringOR.indexOf("{") + 1,
                            GroupsStringOR.indexOf("}"));

                    // The cut text is wrapped back into an object inside an array, so the loop
                    // runs exactly once and advances the progress bar by one step.
                    JSONArray array = new JSONArray("["+"{"+answer+"}"+"]");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        // Each key goes into the TG table paired with its value; optString gives
                        // the text form of values that are not strings.
                        Iterator<String> keys =  j.keys();
                        ProjumpTime++;
                        progress.setProgress(0);
                        progress.setProgress(ProjumpTime);
                        while (keys.hasNext()) {
                            String KeyValue = keys.next();
                            myDB.insertDataTG(
                                    KeyValue,
                                    j.optString(KeyValue));
                        }
                    }
                } catch (JSONException | StringIndexOutOfBoundsException ex) {
                    // a script without a {...} object, such as an error page, gives no names
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            List<String> NodeServerlist = myDB.getAllNodesAddress();

            for (int x = 0; x < NodeServerlist.size(); x++) {
                ProjumpTime++;
                progress.setProgress(0);
                progress.setProgress(ProjumpTime);
                HttpURLConnection connection = null;
                try {
                    String NodeAddress = NodeServerlist.get(x).split("@")[1];
                    String NodeCountry = NodeServerlist.get(x).split("@")[0];
                    // status.php answers with an array holding one object per device on the node.
                    // Only entries whose name equals the fixed name checked below are stored.
                    String urlDongle = "http://" + NodeAddress + "/status/status.php";
                    String DongleDatafullStringOR = "";
                    connection = (HttpURLConnection)(new URL(urlDongle).openConnection());
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(2000);
                    // Connecting gets only 1 s here and in the users loop, compared with 2 s in
                    // the link loop, which keeps the cost of each dead node lower in these two
                    // passes.
                    connection.setConnectTimeout(1000);
                    connection.connect();

                    // read text returned by server
                    BufferedReader DongleDataReader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    String lineNodeDataOR;
                    while ((lineNodeDataOR = DongleDataReader.readLine()) != null) {

                        DongleDatafullStringOR = DongleDatafullStringOR.concat((lineNodeDataOR));
                    }
                    DongleDataReader.close();
                    myDB.close();
                    myDB = new DatabaseHelper(getActivity());
                    try {

                        JSONArray array = new JSONArray(DongleDatafullStringOR);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);


                            if (j.optString("name", "").equals("DV4mini")) {
                                String TGValueRaw = j.optString("values", "");
                                // The values array arrives as text. Removing the brackets and
                                // splitting on commas gives its fields by position, so "[a,b,c]"
                                // becomes a, b and c.
                                TGValueRaw = TGValueRaw.replaceAll("\\[", "");
                                TGValueRaw = TGValueRaw.replaceAll("\\]", "");
                                String[] TGValue = TGValueRaw.split(",");
                                String TGValue2;

                                // when field 19 is 4999, take the group from field 18 unless it is 0
                                if (TGValue.length < 20) {
                                    // Fewer than 20 fields means there is no field 19 to read, so
                                    // an empty group is stored.
                                    TGValue2 = "";
                                } else if (TGValue[19].equals("4999") && !TGValue[18].equals("0")) {
                                    // With field 18 = 12 and field 19 = 4999, the stored group is
                                    // 12. With field 18 = 0 it stays 4999, and with field 19 = 91
                                    // it is 91 whatever field 18 holds.
                                    TGValue2 = TGValue[18];
                                } else {
                                    TGValue2 = TGValue[19];
                                }
                                // The first value joins the part of NodeCountry before its first
                                // hyphen with the device number. For example, AB-1 and 1234 give
                                // AB1234, so the same number seen on two nodes produces two
                                // separate keys.
                                myDB.insertDataDongles(
                                        NodeCountry.split("-")[0] + j.optString("number", ""),
                                        j.optString("type", ""),
                                        j.optString("number", ""),
                                        j.optString("state", ""),
                                        j.optString("values", ""),
                                        NodeCountry,
                                        j.optString("name", ""),
                                        TGValue2);

                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) connection.disconnect();
                }
            }


            List<String> NodeServerlistData = myDB.getAllNodesAddress();
            for (int x = 0; x < NodeServerlistData.size(); x++) {
                ProjumpTime++;
                progress.setProgress(0);
                progress.setProgress(ProjumpTime);
                HttpURLConnection connection = null;
                try {
                    String NodeAddress = NodeServerlistData.get(x).split("@")[1];

                    // list.php answers with an array of user objects, each stored with its number,
                    // name, firmware, link, color, two frequencies and hardware, empty when
                    // absent.
                    String urlDongle = "http://" + NodeAddress + "/status/list.php";
                    String DongleDatafullStringOR = "";

                    connection = (HttpURLConnection)(new URL(urlDongle).openConnection());
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(2000);
                    connection.setConnectTimeout(1000);
                    connection.connect();

                    // read text returned by server
                    BufferedReader DongleDataReader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    String lineNodeDataOR;
                    while ((lineNodeDataOR = DongleDataReader.readLine()) != null) {

                        DongleDatafullStringOR = DongleDatafullStringOR.concat((lineNodeDataOR));
                    }
                    DongleDataReader.close();
                    myDB.close();
                    myDB = new DatabaseHelper(getActivity());
                    try {

                        JSONArray array = new JSONArray(DongleDatafullStringOR);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);

                            myDB.insertDataUsers(
                                    j.optString("number", ""),
                                    j.optString("name", ""),
                                    j.optString("firmware", ""),
                                    j.optString("link", ""),
                                    j.optString("color", ""),
                                    j.optString("frequency1", ""),
                                    j.optString("frequency2", ""),
                                    j.optString("hardware", ""));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) connection.disconnect();
                }
            }

            // Closes the helper opened last inside the loops; the ones opened earlier were closed
            // before being replaced.
            myDB.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // the activity is gone (left or rotated) while the records were read
            if (getActivity() == null) return;

            progress.dismiss();
            // These calls act on the old adapters; the spinners receive new adapters built from
            // the refilled tables just below.
            Nodeadapter.notifyDataSetChanged();

            Dongleadapter.notifyDataSetChanged();

            DatabaseHelper myDB = new DatabaseHelper(getActivity());
            Spinner spinner = (Spinner) getActivity().findViewById(R.id.spinner2);

            List<String> TGlist = myDB.getAllTGs();
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TGlist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The placeholder returns to position 0 after the stored groups are loaded, so the
            // talk group spinner starts on manual entry again.
            adapter.insert("Manual Entry Or Select from list", 0);
            Spinner Donglespinner = (Spinner) getActivity().findViewById(R.id.Donglespinner);
            List<String> Donglelist = myDB.getAllMyDongle();
            Dongleadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Donglelist);

            // Set layout to use when the list of choices appear
            Dongleadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Set Adapter to Spinner
            Donglespinner.setAdapter(Dongleadapter);

            List<String> Nodelist = myDB.getAllNodes();
            Spinner Nodespinner = (Spinner) getActivity().findViewById(R.id.Nodespinner);

            // Create an ArrayAdapter using a simple spinner layout
            Nodeadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Nodelist);

            // Set layout to use when the list of choices appear
            Nodeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Set Adapter to Spinner
            Nodespinner.setAdapter(Nodeadapter);

            String CurrentDongleID;
            if ((Donglespinner != null) && (Donglespinner.getSelectedItem() != null)) {
                CurrentDongleID = Donglespinner.getSelectedItem().toString();
            } else {
                CurrentDongleID = "99999999";
            }
            // Same sync as the Status button: the node spinner moves to the node the refreshed
            // links record for the selected dongle. When none is found, the hint is shown instead.
            List<String> getCurrentNode = myDB.getCurrentNode(CurrentDongleID);
            if (getCurrentNode.size() > 0) {
                int NodeSpinnerPosition = Nodeadapter.getPosition(getCurrentNode.get(0));

                Nodespinner.setSelection(NodeSpinnerPosition);
            } else {
                TextView StatusText = (TextView) getView().findViewById(R.id.StatusText);
                StatusText.setText("Make sure Dv4mini software is running\n and connected to routing 4999");
            }
            myDB.close();
        }
    }


    /**
     * Reads the selected dongle's link state from the selected node and turns it into a message
     * for the status line.
     */
    private class GetStatus extends AsyncTask<Void, Void, Void> {
        String UpdateNews;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            DatabaseHelper myDB = new DatabaseHelper(getActivity());
            Spinner Nodespinner = (Spinner) getActivity().findViewById(R.id.Nodespinner);
            // The node spinner text is cut at its first hyphen, so "AB-1" looks up "AB". The first
            // row of getSelectedNodes becomes the address the request goes to.
            List<String> SelectedNode = myDB.getSelectedNodes(Nodespinner.getSelectedItem().toString().split("-")[0]);
            // "Select Master Server", the only entry when the registry gave no nodes, has no address
            if (SelectedNode.size() > 0) {
                CurrentNodeAddress = SelectedNode.get(0);
            } else {
                // Cancelling before the background step starts means neither doInBackground nor
                // onPostExecute runs, so the status line keeps its previous text.
                cancel(true);
            }
            myDB.close();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String urlExtendRoute;

                if (iCurrentSelection == 0) {
                    urlExtendRoute = "http://" + CurrentNodeAddress + "/status/link.php";
                } else {
                    urlExtendRoute = "http://" + CurrentNodeAddress + "/status/link.php";
                }

                String StatusfullStringOR = "";

                URL ExtendRoute = new URL(urlExtendRoute);
                // read text returned by server
                BufferedReader ExtendRouteReader = new BufferedReader(
                        new InputStreamReader(ExtendRoute.openStream()));

                String lineOR;
                while ((lineOR = ExtendRouteReader.readLine()) != null) {
                    StatusfullStringOR = StatusfullStringOR.concat((lineOR));
                }

                ExtendRouteReader.close();

                try {
                    // A single JSON object is expected. Group "0" means the dongle is linked to no
                    // group; any other value is shown together with the dongle number.
                    JSONObject mainObject = new JSONObject(StatusfullStringOR);
                    {
                        if (mainObject.getString("group").equals("0")) {

                            StatusTextValue = "Ready to connect to a mapped group. Select from the list and click Connect.";
                        } else {

                            StatusTextValue = "DMR ID Dongle " + mainObject.getString("number") + "\nConnected to group: " + mainObject.getString("group");
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // Reached when the answer is not a JSON object or lacks a group or number
                    // field.
                    StatusTextValue = "Set Dongle to the correct Master and routing group 4999";

                }


            } catch (IOException e) {
                e.printStackTrace();
                // Reached when the node cannot be reached, or when the request to it fails.
                StatusTextValue = "No answer from the Master Server. Check the network and try again.";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // the view is gone (left or rotated) while the node was asked
            if (getView() == null) return;
            TextView StatusText = (TextView) getView().findViewById(R.id.StatusText);
            StatusText.setText(StatusTextValue);
        }
    }


    /**
     * Sends the link request that puts the selected dongle on the chosen talk group at the
     * selected node, then runs GetStatus to show the result.
     */
    private class UpdateNews extends AsyncTask<Void, Void, Void> {
        String UpdateNews;


        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mEditManual = (EditText) getActivity().findViewById(R.id.ManualTGEdit);
            // The manual text and spinner selections are read here on the main thread, because
            // doInBackground runs on a worker thread.
            SelectedTalkGroupManual = mEditManual.getText().toString();

            Spinner Nodespinner = (Spinner) getActivity().findViewById(R.id.Nodespinner);
            Spinner Donglespinner = (Spinner) getActivity().findViewById(R.id.Donglespinner);
            // With no dongle listed, UserID is empty and the request below leaves out the user
            // parameter.
            if (Donglespinner.getSelectedItem() == null) {
                UserID = "";

            } else {
                UserID = Donglespinner.getSelectedItem().toString();
            }
            DatabaseHelper myDB = new DatabaseHelper(getActivity());
            // Uses the same node lookup and cancel rule as GetStatus.onPreExecute.
            List<String> SelectedNode = myDB.getSelectedNodes(Nodespinner.getSelectedItem().toString().split("-")[0]);
            if (SelectedNode.size() > 0) {
                CurrentNodeAddress = SelectedNode.get(0);
            } else {
                cancel(true);
            }
            myDB.close();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // With the placeholder chosen and "91" typed, the group becomes 91. With "899"
                // chosen from the list the manual box is empty, so 899 is kept. With the
                // placeholder chosen and nothing typed, the group is empty.
                if (SelectedTalkGroup.equals("Manual Entry Or Select from list") || (SelectedTalkGroupManual.length() > 0)) {
                    SelectedTalkGroup = SelectedTalkGroupManual;
                }

                // Only the group is URL-encoded; UserID is put into the query text as it stands.
                String EncodedTalkGroup = URLEncoder.encode(SelectedTalkGroup, "UTF-8");
                String urlExtendRoute;
                if (UserID == "") {

                    if (iCurrentSelection == 0) {
                        urlExtendRoute = "http://" + CurrentNodeAddress + "/status/link.php?group=" + EncodedTalkGroup;
                    } else {
                        urlExtendRoute = "http://" + CurrentNodeAddress + "/status/link.php?group=" + EncodedTalkGroup;
                    }
                } else {
                    if (iCurrentSelection == 0) {
                        // For example, user 1234567 and group 899 give
                        // link.php?user=1234567&group=899 on the selected node.
                        urlExtendRoute = "http://" + CurrentNodeAddress + "/status/link.php?user=" + UserID + "&group=" + EncodedTalkGroup;
                    } else {
                        urlExtendRoute = "http://" + CurrentNodeAddress + "/status/link.php?user=" + UserID + "&group=" + EncodedTalkGroup;
                    }
                }
                Log.w("myAppGET", "URL is " + urlExtendRoute);
                String rptfullStringOR = "";

                URL ExtendRoute = new URL(urlExtendRoute);
                // read text returned by server
                BufferedReader ExtendRouteReader = new BufferedReader(
                        new InputStreamReader(ExtendRoute.openStream()));

                String lineOR;
                while ((lineOR = ExtendRouteReader.readLine()) != null) {
                    rptfullStringOR = rptfullStringOR.concat((lineOR));
                }

                // The reply is read to its end before closing; the resulting link state is shown
                // by the GetStatus run that onPostExecute starts.
                ExtendRouteReader.close();


            } catch (IOException e) {
                // A failed request is only logged; onPostExecute still starts GetStatus, which
                // reports the state the dongle is actually in.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // the activity is gone (left or rotated) while the dongle was linked
            if (getActivity() == null) return;

            // GetStatus reads the node spinner again in its own onPreExecute, so it asks the node
            // that is selected at that moment.
            new GetStatus().execute();

        }
    }

}
