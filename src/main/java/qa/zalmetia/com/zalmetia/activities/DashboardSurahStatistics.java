/*
 * Shows per-surah memorization statistics in a searchable list. The nested LoadAndShowData task
 * reads the surah list and the per-surah memorization points off the UI thread, then builds a
 * DashboardSurahItemAdapter and puts it on the ListView. The search box feeds every text change
 * and editor action into the adapter's filter, and it toggles a hint view while the box is empty.
 * The isFirstTime flag splits loading between lifecycle calls: onCreate starts the first load,
 * onPostExecute clears the flag, and from then on each onResume reloads the list.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.adapter.DashboardSurahItemAdapter;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.SurahItemFragment;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * The activity registers itself as the search box's editor-action and text listener and as the
 * list's selection listener, so all search and list events arrive in the methods below.
 */
public class DashboardSurahStatistics  extends AppCompatActivity implements TextView.OnEditorActionListener, TextWatcher, AdapterView.OnItemSelectedListener{

    /**
     * Private members
     * **/
    // Your list interaction listener
    private SurahItemFragment.OnSurahItemListFragmentInteractionListener mListener;
    // Argument key for the column count
    private static final String ARG_COLUMN_COUNT = "column-count";
    // Recyclerview, not used for the surah items
    private RecyclerView recyclerView;
    // member to store the count of column in each row
    private int mColumnCount = 1;
    // adapter we assign to our listview to show Surah items
    DashboardSurahItemAdapter adapter;
    // Context
    Context context;
    // booleant value to check weather the first time the user is coming
    boolean isFirstTime = true;
    // Search hint view that is shown while the search text is empty
    View searcLayout;
    // Search edittext
    EditText etSearch;
    // Listview that we use to show surah items
    private ListView ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_surahlistitemlayout);

        // This base context is read later from the background task for both data-source queries
        // and for building the adapter.
        this.context = this.getBaseContext();
        this.etSearch = (EditText) findViewById(R.id.et_search_view);

        this.searcLayout = findViewById(R.id.ll_search_hint);
        this.etSearch = (EditText) findViewById(R.id.et_search_view);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);

        this.searcLayout = findViewById(R.id.ll_search_hint);
        this.ll = (ListView)findViewById(R.id.list_surah);
        this.ll.setOnItemSelectedListener(this);
        this.ll = (ListView)findViewById(R.id.list_surah);

        // A new instance always starts with the flag set, so the first load starts here. onResume
        // skips its own load until onPostExecute clears the flag, so the first resume does not
        // start a second task.
        if(isFirstTime) {
            // We use an Async task to show your surah items
            LoadAndShowData loadAndShowData = new LoadAndShowData();
            loadAndShowData.execute();
        }

        // The back image closes this screen.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Font setup is wrapped so that a missing view or font only logs a stack trace and does
        // not abort onCreate.
        try {
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.surah_statistics_view), FontUtils.getEnglishFont(this.getApplicationContext()));
            ((TextView) this.findViewById(R.id.tv_search)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * On every resume after the first load has finished, the data is loaded again and a fresh
     * adapter is built, so the list reflects current data.
     */
    @Override
    public void onResume(){
        Debug.LogMessage("Surah List On onResume");
        if(!isFirstTime){
            LoadAndShowData loadAndShowData = new LoadAndShowData();
            loadAndShowData.execute();
        }
        super.onResume();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // This filters on the whole current text of the box and returns true to consume the
        // action.
        String selectedSearch = textView.getText().toString();
        if (this.adapter != null) {
            this.adapter.getFilter().filter(selectedSearch);
        }
        Log.e("QAAPP", selectedSearch);
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // The hint hides as soon as there is at least one character. Typing "a" hides it, and
        // deleting back to "" shows it again.
        if(s.toString().length() >= 1) {
            this.searcLayout.setVisibility(View.INVISIBLE);
        }
        else {
            this.searcLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is null until the first load completes, so this check keeps keystrokes made
        // before then from failing.
        if (this.adapter != null) {
            this.adapter.getFilter().filter(s);
        }

        Log.e("QAAPP", "" + s);
    }

    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        Debug.LogMessage("Item...........................");
    }
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * The background step runs both data-source queries. The UI-thread step then replaces the
     * list's adapter with one built from the results.
     */
    public class LoadAndShowData extends AsyncTask<Void, Void, ArrayList<SurahBO>> {

        /**
         * private members to be used in this class only
         * **/
        ProgressDialog mDialog;
        MemorizationBO memorizationBO;
        HashMap<String, String> memorizationHasnatPointsList;

        @Override
        protected void onPreExecute() {
            this.memorizationBO = new MemorizationBO();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SurahBO> doInBackground(Void... voids) {
            // An exception in either query turns the result into null, and that null list is what
            // onPostExecute hands to the adapter.
            ArrayList<SurahBO> surahBOList = null;
            try {
                surahBOList = QADataSource.getSurahList(context);
                this.memorizationHasnatPointsList = QADataSource.getSurahsMemorizationPoints(context);
            }catch (Exception ex){
                ex.printStackTrace();
                surahBOList = null;
            }
            return surahBOList;
        }

        @Override
        protected void onPostExecute(ArrayList<SurahBO> surahBOList) {
            super.onPostExecute(surahBOList);
            try {
                // Clearing the flag here hands later reloads to onResume.
                isFirstTime = false;
                try {
                    // Set the adapter
                    adapter = new DashboardSurahItemAdapter(context, R.layout.dashboard_fragment_surahitem, surahBOList, mListener,this.memorizationHasnatPointsList);
                    ll.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                this.mDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
