/*
 * Shows the surah list in a ListView, with a search box, an onboarding hint and a list header that
 * holds a subscription banner and a last-read card. onCreateView wires these views and, until a
 * load has succeeded, starts LoadAndShowData. That task shows a progress dialog, reads the surah
 * list and memorization points off the main thread, then builds a SurahItemAdapter, stores it in a
 * static field and attaches it to the list. The adapter is handed this fragment as its
 * SetLastReadPositionInterface, whose setLastReadPosition fills the last-read card, and text typed
 * in the search box filters through the same adapter. The host activity must implement
 * OnSurahItemListFragmentInteractionListener, or onAttach throws.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.SurahItemAdapter;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class SurahItemFragment extends Fragment implements TextView.OnEditorActionListener,
        TextWatcher, AdapterView.OnItemSelectedListener, SurahItemAdapter.SetLastReadPositionInterface {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 when no arguments are given; only consulted when the inflated root is a
     * RecyclerView, where 1 or less picks a linear list and larger values a grid.
     */
    private int mColumnCount = 1;
    /**
     * Host callback, set in onAttach and cleared in onDetach; it is passed to each new adapter and
     * used by the last-read card's click handler.
     */
    private OnSurahItemListFragmentInteractionListener mListener;
    /**
     * Static, so one adapter is shared by every instance of this fragment; it stays null until the
     * first successful load, which is why each filter and refresh call checks for null.
     */
    public static SurahItemAdapter surahListAdapter;
    EditText etSearch;
    /**
     * Its header view holds the subscription banner and the last-read card, so later code looks
     * those views up through this list.
     */
    private ListView ll;
    Context context;
    /**
     * Cleared only in onPostExecute, when the surah list loaded. After that, a later onCreateView
     * does not start a load, and onResume reloads only when QAConstants.IS_SYNC_REQUIRED is set.
     */
    boolean isFirstTime=true;
    /**
     * The dialog of the most recent LoadAndShowData, kept so onDestroyView can dismiss it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Search hint, shown only while the search box is empty.
     */
    View searcLayout;
    private View view = null;
    /**
     * Set to this fragment in onCreateView and passed to the adapter so it can fill the last-read
     * card.
     */
    private SurahItemAdapter.SetLastReadPositionInterface mSetLastReadPositionInterface;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SurahItemFragment() {
    }

    /**
     * The column count goes into the arguments bundle rather than a field, so it is still there
     * when the fragment manager re-creates the fragment with the empty constructor.
     */
    @SuppressWarnings("unused")
    public static SurahItemFragment newInstance(int columnCount) {
        SurahItemFragment fragment = new SurahItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because setFonts and checkOnbordingScreenComplete look views up through
        // it.
        view = inflater.inflate(R.layout.surahitemlistlatout, container, false);
        context=view.getContext();
        mSetLastReadPositionInterface=this;

        // A RecyclerView root only gets a layout manager and starts no load; every other root
        // takes the ListView path below.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

        } else {

            // The hint stays visible until the CHOOSE_SURAH_LIST onboarding step is done;
            // checkOnbordingScreenComplete repeats this check later.
            if(!QAOnboardingManager.getInstance(context).isDone(QAOnboardingManager.QAOnboardingState.CHOOSE_SURAH_LIST)){
                view.findViewById(R.id.ll_choose_surah).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.ll_choose_surah).setVisibility(View.GONE);
            }


            etSearch=(EditText)view.findViewById(R.id.et_search_view);
            etSearch.setOnEditorActionListener(this);
            etSearch.addTextChangedListener(this);
            searcLayout=view.findViewById(R.id.ll_search_hint);
            ll=(ListView)view.findViewById(R.id.list_surah);
            ll.setOnItemSelectedListener(this);
            // The header is added here, before onPostExecute sets the adapter, and carries the
            // banner and last-read views used below and in setLastReadPosition.
            ll.addHeaderView(View.inflate(context,
                    R.layout.surahlist_subscription_expire_view, null));

            // When the subscription has expired the banner is shown and its button opens a
            // SubscriptionDialog; otherwise the banner is hidden and its listener cleared.
            if (QAUserManager.getInstance().isSubscriptionExpired()) {
                ll.findViewById(R.id.ll_subscription_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_surahlist_subs).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubscriptionDialog sd = new SubscriptionDialog(getActivity());
                        sd.show();
                    }
                });
            } else {
                ll.findViewById(R.id.ll_subscription_view).setVisibility(View.GONE);
                view.findViewById(R.id.btn_surahlist_subs).setOnClickListener(null);
            }


            setFonts();
            // A load starts only while no earlier load has succeeded; after that, reloads come
            // from onResume or notiFyAll.
            if(isFirstTime){
                new LoadAndShowData().execute();
            }

        }
        return view;
    }

    /**
     * Takes seconds, not milliseconds, and formats in the device's time zone; in UTC, 86400
     * becomes "January 02, 1970".
     */
    private String getDate(long time) {
        // time is in seconds
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time * 1000L);
        return DateFormat.format("MMMM dd, yyyy", cal).toString();
    }


    /**
     * Applies the base English font to the whole tree first, then sets weighted faces on the
     * individual labels and the subscription button.
     */
    private void setFonts() {
        FontUtils.replaceFonts((ViewGroup) this.view,
                FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.tv_search)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.tv_choose_surah)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.tv_surahlist_subs)).setTypeface(FontUtils.getEnglishSans500Font(context.getApplicationContext()));
        ((Button)view.findViewById(R.id.btn_surahlist_subs)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.tv_last_read)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.tv_progress_text)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.tv_juz)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.textView8)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.textView9)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView)view.findViewById(R.id.textView10)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity cannot receive item clicks.
        if (context instanceof OnSurahItemListFragmentInteractionListener) {
            mListener = (OnSurahItemListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSurahItemListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        Debug.LogMessage("Surah List On Pause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog still showing from an unfinished load so it does not outlive this view;
        // the field is then cleared.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Debug.LogMessage("Surah List On onResume");

        // The first load comes from onCreateView, so this reloads only after a load has succeeded
        // and while the global sync flag is set; the flag is not cleared here.
        if (!isFirstTime && QAConstants.IS_SYNC_REQUIRED) {
            new LoadAndShowData().execute();
        }

       // Redraws the rows from the current adapter's data whether or not a reload was started.
       refreshList();
        super.onResume();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String selectedSearch = textView.getText().toString();
        try {
            if (surahListAdapter != null) {
                surahListAdapter.getFilter().filter(selectedSearch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        // Any character, even a space, hides the hint; INVISIBLE keeps its room in the layout so
        // the list does not shift.
        if (charSequence.toString().length()>=1) {
            searcLayout.setVisibility(View.INVISIBLE);
        } else {
            searcLayout.setVisibility(View.VISIBLE);
        }

        try {
            if (surahListAdapter != null) {
                // Filters on every keystroke; exceptions from the filter are printed and ignored.
                surahListAdapter.getFilter().filter(charSequence);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets callers refresh the onboarding hint after its state changes; it needs the view, so it
     * works only after onCreateView.
     */
    public void checkOnbordingScreenComplete(){
        if(!QAOnboardingManager.getInstance(context).isDone(QAOnboardingManager.QAOnboardingState.CHOOSE_SURAH_LIST)){
            view.findViewById(R.id.ll_choose_surah).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.ll_choose_surah).setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Debug.LogMessage("Item...........................");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void setLastReadPosition(final SurahBO item, int totalAyat) {
        // The card appears only when the stored last-read time is positive; that time is in
        // seconds, as getDate expects.
        if (QAUserManager.getInstance().getCurrentUserLastReadAt() > 0) {
            ll.findViewById(R.id.ll_lastread_view).setVisibility(View.VISIBLE);
            long lastreadAt=QAUserManager.getInstance().getCurrentUserLastReadAt();
            ((TextView) ll.findViewById(R.id.tv_surahNo)).setText(QAUserManager.getInstance().getCurrentUserSurah().toString());
            ((TextView) ll.findViewById(R.id.tv_surahName)).setText(item.getSurahName());
            TextView mJuz1 =(TextView)ll.findViewById(R.id.tv_juz_no_1);
            TextView mJuz2 =(TextView)ll.findViewById(R.id.tv_juz_no_2);
            TextView mJuz3 =(TextView)ll.findViewById(R.id.tv_juz_no_3);

            ((TextView) ll.findViewById(R.id.tv_surahName)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
            mJuz1.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
            mJuz2.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
            mJuz3.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));

            ((TextView) ll.findViewById(R.id.tv_ayaProgress)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
            ((TextView) ll.findViewById(R.id.tv_last_read_at)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));

            // Multiplies before dividing so integer division keeps the percentage: 143 of 286 ayat
            // gives 50, and 3 of 7 gives 42 rather than 0; an ayah count of zero throws
            // ArithmeticException.
            int progress=(totalAyat*100)/item.getAyahCount();
           ((ProgressBar) ll.findViewById(R.id.AyahsProgress)).setProgress(progress);

            ((TextView) ll.findViewById(R.id.tv_last_read_at)).setText("Last Read: " + getDate(lastreadAt));

            // All three juz labels are hidden first, so a juz list of any length other than 1 to 3
            // leaves them all hidden.
            mJuz1.setVisibility(View.GONE);
            mJuz2.setVisibility(View.GONE);
            mJuz3.setVisibility(View.GONE);

            ((TextView) ll.findViewById(R.id.tv_ayaProgress)).setText(totalAyat + "/" +item.getAyahCount() + " Ayat");

            if (item.getJuzList().length == 1) {
                mJuz1.setText(item.getJuzList()[0]);
                mJuz1.setVisibility(View.VISIBLE);
                mJuz2.setVisibility(View.GONE);
                mJuz3.setVisibility(View.GONE);
            } else if (item.getJuzList().length == 2) {
                mJuz1.setText(item.getJuzList()[0]);
                mJuz2.setText(item.getJuzList()[1]);
                mJuz1.setVisibility(View.VISIBLE);
                mJuz2.setVisibility(View.VISIBLE);
                mJuz3.setVisibility(View.GONE);
            } else if (item.getJuzList().length == 3) {
                mJuz1.setText(item.getJuzList()[0]);
                mJuz2.setText(item.getJuzList()[1]);
                mJuz3.setText(item.getJuzList()[2]);
                mJuz1.setVisibility(View.VISIBLE);
                mJuz2.setVisibility(View.VISIBLE);
                mJuz3.setVisibility(View.VISIBLE);
            }


            // Tapping the card sends this item and the user's current ayah to the host; the null
            // check covers a fragment already detached.
            ll.findViewById(R.id.ll_lastread_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(item,
                                QAUserManager.getInstance().getCurrentUserAayah());
                    }
                }
            });

        } else {
            // With no last-read time the card is hidden and its click handler removed.
            ll.findViewById(R.id.ll_lastread_view).setVisibility(View.GONE);
            ll.findViewById(R.id.ll_lastread_view).setOnClickListener(null);
        }
    }


    /**
     * Only redraws; it does not reload data or attach the adapter to the list.
     */
    public void refreshList() {
        if (surahListAdapter != null) {
            surahListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSurahItemListFragmentInteractionListener {
        void onListFragmentInteraction(SurahBO item, int ayat);
    }

    /**
     * Starts a fresh load whatever isFirstTime says; it uses context and the list, so it needs
     * onCreateView to have run.
     */
    public void notiFyAll(){
        new LoadAndShowData().execute();
    }

    /**
     * One load of the surah list; each run creates its own dialog and, on success, a new shared
     * adapter.
     */
    public class LoadAndShowData extends AsyncTask<Void,Void,ArrayList<SurahBO>>
    {
        ProgressDialog mDialog;
        HashMap<String,String> memorizationHasnatPointsList;
        MemorizationBO memorizationBO;
        @Override
        protected void onPreExecute() {
            // Created on the main thread before the background work and recorded in loadingDialog
            // so onDestroyView can close it.
            mDialog=new ProgressDialog(context);
            mDialog.setMessage("Loading....");
            mDialog.show();
            loadingDialog=mDialog;
            memorizationBO=new MemorizationBO();

            super.onPreExecute();
        }

        @Override
        protected ArrayList<SurahBO> doInBackground(Void... voids) {
            ArrayList<SurahBO> surahList =null;
            try {
                // Runs the audio list, surah list and memorization points reads in that order; an
                // exception in any of them makes the result null.
                QADataSource.getAudioList(context);
                 surahList = QADataSource.getSurahList(context);
                memorizationHasnatPointsList=QADataSource.getSurahsMemorizationPoints(context);
            } catch (Exception e) {
                e.printStackTrace();
                surahList = null;
            }

            return surahList;
        }

        @Override
        protected void onPostExecute(ArrayList<SurahBO> surahList) {
            super.onPostExecute(surahList);
            try {
                // On failure isFirstTime stays true, so the next onCreateView tries the load
                // again.
                if (surahList == null) {
                    mDialog.dismiss();
                    Toast.makeText(context.getApplicationContext(), "Unable to load the surah list.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before the adapter is built, so even if that step throws, the load
                // counts as done.
                isFirstTime=false;

                try {
                    // Replaces the shared adapter with one built from the new list, the host
                    // callback, the points map and this fragment as the last-read callback.
                    surahListAdapter =new SurahItemAdapter(context,
                            R.layout.fragment_surahitem, surahList,mListener,memorizationHasnatPointsList, mSetLastReadPositionInterface);
                    ll.setAdapter(surahListAdapter);
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not building the adapter threw.
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
