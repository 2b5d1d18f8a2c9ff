/*
 * Lists the device's secure container profiles ("personas") and offers removal of some and
 * creation of a new one. onCreate binds a row adapter to the static personaList. onResume reads
 * the personas from the persona service, drops those flagged for removal, puts at most two in
 * serial-number order and refills that same list. Each row's uninstall button asks the service to
 * mark that persona for removal. The options menu starts the setup package when fewer than two
 * personas exist.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PersonaInfo;
import android.content.pm.UserInfo;
import android.os.Bundle;
import android.os.PersonaManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KnoxSettings extends Activity {
    /**
     * Persona service from onCreate; while null, onResume shows no rows and the menu does nothing.
     */
    private static PersonaManager mPersona;
    private static List<PersonaInfo> personaInfoList;
    /**
     * Shared in place by the activity and the adapter, so clearing or adding here changes what the
     * list view shows after notifyDataSetChanged.
     */
    private static ArrayList<PersonaListRow> personaList;
    private static int personaListSize;
    private static final Boolean SETTINGS_KNOX_VALUE;
    private TextView crateKnoxPopup;
    private ArrayAdapter<PersonaListRow> personaListAdapter;
    private ListView personaListView;

    /**
     * Builds each row from a PersonaListRow: icon, name, and an uninstall button whose visibility
     * depends on the persona type.
     */
    public class PersonaListRowAdapter extends ArrayAdapter<PersonaListRow> {
        private ImageView knoxIcon;
        private TextView knoxText;
        private Button knoxUninstallBtn;
        /**
         * Same list object as KnoxSettings.personaList, so a position here is also an index there.
         */
        private final ArrayList<PersonaListRow> items;
        private final int knoxTextViewResourceId;

        public PersonaListRowAdapter(Context context, int textViewResourceId, ArrayList<PersonaListRow> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.knoxTextViewResourceId = textViewResourceId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("KnoxSettings", "PersonaListRowAdapter's getView");
            View rowView = convertView;
            // Inflates only when there is no recycled view; the empty listener means a tap on the
            // row itself does nothing.
            if (rowView == null) {
                rowView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(this.knoxTextViewResourceId, null);
                rowView.setClickable(false);
                rowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }
            this.knoxIcon = (ImageView) rowView.findViewById(R.id.KnoxViewIcon);
            this.knoxText = (TextView) rowView.findViewById(R.id.KnoxViewText);
            this.knoxUninstallBtn = (Button) rowView.findViewById(R.id.KnoxUninstallBtn);
            PersonaListRow listRow = this.items.get(position);
            if (listRow != null) {
                // "knox-b2b" hides the button (8 is GONE), "knox-b2c" shows it (0 is VISIBLE); any
                // other type leaves the button as the recycled view had it.
                if (listRow.getType().equals("knox-b2b")) {
                    this.knoxUninstallBtn.setVisibility(View.GONE);
                } else if (listRow.getType().equals("knox-b2c")) {
                    this.knoxUninstallBtn.setVisibility(View.VISIBLE);
                }
                this.knoxIcon.setImageResource(R.drawable.default_container_icon);
                // Set on every call so a recycled view's button always refers to the current
                // position.
                this.knoxUninstallBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PersonaListRowAdapter.this.doButtonOneClickActions(position);
                    }
                });
                this.knoxText.setText(listRow.getName());
            }
            return rowView;
        }

        /**
         * Looks up the persona id at rowNumber and passes it, with a confirmation activity
         * component, to markForRemoval; nothing happens when the service is null.
         */
        private void doButtonOneClickActions(int rowNumber) {
            Log.d("KnoxSettings", "doButtonOneClickActions : " + rowNumber);
            int rmPersonaId = ((PersonaListRow) KnoxSettings.personaList.get(rowNumber)).getId();
            if (KnoxSettings.mPersona != null) {
                Log.d("KnoxSettings", "Uninstall personaID : " + rmPersonaId);
                ComponentName compName = new ComponentName("com.sec.knox.containeragent2", "com.sec.knox.containeragent2.ui.KnoxRemoveConfirmActivity");
                KnoxSettings.mPersona.markForRemoval(rmPersonaId, compName);
            }
        }
    }

    /**
     * Holds one persona's serial number, name, id, icon path and type for a list row.
     */
    class PersonaListRow {
        private String personaIconPath;
        private int personaId;
        private String personaName;
        private int personaSerialNum;
        private String personaType;

        public PersonaListRow(int mSerialNum, String mName, int mId, String mIconPath, String type) {
            setSerialNum(mSerialNum);
            setName(mName);
            setId(mId);
            setIconPath(mIconPath);
            setType(type);
        }

        public void setSerialNum(int mSerialNum) {
            this.personaSerialNum = mSerialNum;
        }

        public void setName(String mName) {
            this.personaName = mName;
        }

        public String getName() {
            return this.personaName;
        }

        public void setId(int mId) {
            this.personaId = mId;
        }

        public int getId() {
            return this.personaId;
        }

        public void setIconPath(String mIconPath) {
            this.personaIconPath = mIconPath;
        }

        public void setType(String type) {
            this.personaType = type;
        }

        public String getType() {
            return this.personaType;
        }
    }

    static {
        mPersona = null;
        personaInfoList = null;
        // Passed as the extra "KNOX_SETTINGS" when the setup package is launched.
        SETTINGS_KNOX_VALUE = Boolean.valueOf(true);
    }

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.known_container);
        mPersona = PersonaManager.get(this);
        this.personaListView = (ListView) findViewById(R.id.KnoxList);
        this.crateKnoxPopup = (TextView) findViewById(R.id.KnoxNoPostureDescription);
        personaList = new ArrayList<>();
        this.personaListAdapter = new PersonaListRowAdapter(this, R.layout.activity_known_container_list_row, personaList);
        this.personaListView.setAdapter(this.personaListAdapter);
    }

    /**
     * Rebuilds the rows on each resume, so personas added or removed elsewhere show on return.
     */
    protected void onResume() {
        super.onResume();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        // Two slots per field; kept personas fill them in order, and they are copied into rows
        // below.
        int[] personaSerialNum = new int[2];
        String[] personaName = new String[2];
        String[] personaIconPath = new String[2];
        int[] personaId = new int[2];
        String[] personaType = new String[2];
        Boolean personaRemoveFlag = Boolean.valueOf(false);
        if (mPersona != null) {
            int i;
            int personaListRealSize = 0;
            personaInfoList = mPersona.getPersonas();
            personaListSize = personaInfoList.size();
            Log.d("KnoxSettings", "[onResume] listSize is " + Integer.toString(personaListSize));
            if (personaListSize != 0) {
                // Hides the empty-state text (8 is GONE); it is shown again below when none is kept.
                this.crateKnoxPopup.setVisibility(View.GONE);
            }
            // Empties the list in place rather than replacing it, because the adapter holds this
            // same object.
            personaList.removeAll(personaList);
            for (i = 0; i < personaListSize; i++) {
                // Personas flagged removePersona are skipped, so personaListRealSize counts only
                // kept ones.
                personaRemoveFlag = Boolean.valueOf(personaInfoList.get(i).removePersona);
                Log.d("KnoxSettings", "personaRemoveFlag is " + personaRemoveFlag);
                if (!personaRemoveFlag.booleanValue()) {
                    // Kept personas fill the arrays from the front, skipping those marked for removal
                    int row = personaListRealSize;
                    personaSerialNum[row] = ((UserInfo) (Object) personaInfoList.get(i)).serialNumber;
                    personaName[row] = ((UserInfo) (Object) personaInfoList.get(i)).name;
                    personaId[row] = ((UserInfo) (Object) personaInfoList.get(i)).id;
                    personaIconPath[row] = ((UserInfo) (Object) personaInfoList.get(i)).iconPath;
                    personaType[row] = personaInfoList.get(i).type;
                    personaListRealSize++;
                    Log.d("KnoxSettings", "[onResume]personaListRealSize " + i + " : " + personaListRealSize);
                    Log.d("KnoxSettings", "[onResume]personaSerialNum " + i + " : " + personaSerialNum[row]);
                    Log.d("KnoxSettings", "[onResume]personaName " + i + " : " + personaName[row]);
                    Log.d("KnoxSettings", "[onResume]personaId " + i + " : " + personaId[row]);
                    Log.d("KnoxSettings", "[onResume]personaIconPath " + i + " : " + personaIconPath[row]);
                    Log.d("KnoxSettings", "[onResume]personaType " + i + " : " + personaType[row]);
                }
            }
            // Orders the two slots by ascending serial number, e.g. serials 12 then 10 are swapped
            // so row 0 holds 10 and row 1 holds 12.
            if (personaListRealSize >= 2 && personaSerialNum[0] > personaSerialNum[1]) {
                int tempPersonaSerialNum = personaSerialNum[1];
                String tempPersonaName = personaName[1];
                int tempPersonaId = personaId[1];
                String tempPersonaIconPath = personaIconPath[1];
                String tempPersonaType = personaType[1];
                personaSerialNum[1] = personaSerialNum[0];
                personaName[1] = personaName[0];
                personaId[1] = personaId[0];
                personaIconPath[1] = personaIconPath[0];
                personaType[1] = personaType[0];
                personaSerialNum[0] = tempPersonaSerialNum;
                personaName[0] = tempPersonaName;
                personaId[0] = tempPersonaId;
                personaIconPath[0] = tempPersonaIconPath;
                personaType[0] = tempPersonaType;
            }
            // Turns each filled slot into a row; the adapter is notified after every add.
            for (i = 0; i < personaListRealSize; i++) {
                Log.d("KnoxSettings", "Add to PersonaList");
                PersonaListRow personaData = new PersonaListRow(personaSerialNum[i], personaName[i], personaId[i], personaIconPath[i], personaType[i]);
                personaList.add(personaData);
                this.personaListAdapter.notifyDataSetChanged();
            }
            this.personaListAdapter.notifyDataSetChanged();
            if (personaListRealSize == 0) {
                this.crateKnoxPopup.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_knox_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Counts all personas, including those flagged for removal, and launches setup only
            // when there are fewer than two and the package has a launch intent.
            case R.id.create_knox:
                if (mPersona != null) {
                    personaInfoList = mPersona.getPersonas();
                    int listSize = personaInfoList.size();
                    Log.d("KnoxSettings", "PersonaList size is " + Integer.toString(listSize));
                    if (listSize < 2) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.sec.knox.setupwizardstub");
                        if (launchIntent != null) {
                            launchIntent.putExtra("KNOX_SETTINGS", SETTINGS_KNOX_VALUE);
                            launchIntent.setAction("android.intent.action.MAIN");
                            startActivity(launchIntent);
                        }
                    }
                }
                return true;
            // The Up arrow enabled in onResume just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
