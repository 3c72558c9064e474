/*
 * Shows a searchable FAQ list. onCreateView loads every question-answer pair from FAQ into a
 * CustomExpandableListAdapter, and the search box filters that adapter on each text change and on
 * each editor action. Expanding one question collapses the one opened before it, tracked in a
 * static index, and also hides the soft keyboard, which is hidden on resume too. The hint layout
 * over the search box stays visible only while the box is empty.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.adapter.CustomExpandableListAdapter;
import qa.zalmetia.com.zalmetia.bo.FAQ;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class HelpFragment extends Fragment implements TextView.OnEditorActionListener, TextWatcher {
    private View mView;
    private Context mContext;
    private TextView mHelpTextView;
    ExpandableListView mHelpList;

    CustomExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Static, so it is shared by all instances and keeps its value across view rebuilds. -1 means
     * that no group has been expanded yet.
     */
    public static int lastExpandedPosition = -1;
    private EditText etSearch;
    private View searcLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_help_layout, container, false);
        mContext = mView.getContext();

        mHelpTextView = (TextView) mView.findViewById(R.id.help_text);
        mHelpTextView.setTypeface(FontUtils.getEnglishFont500(mContext));

        etSearch = (EditText) mView.findViewById(R.id.et_search_view);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        searcLayout = mView.findViewById(R.id.ll_search_hint);

        mHelpList = (ExpandableListView) mView.findViewById(R.id.help_list);
        // Both fields refer to the same list view; the listener below works through
        // expandableListView.
        expandableListView = mHelpList;

        FAQ faqObj = new FAQ();
        final ArrayList<FAQ> mFAQs = new ArrayList<>();
        // The FAQ entries are copied into a new list before that list is handed to the adapter.
        mFAQs.addAll(faqObj.getAllQuestionAnswers(mContext));

        expandableListAdapter = new CustomExpandableListAdapter(mContext, mFAQs);
        expandableListView.setAdapter(expandableListAdapter);

        // This method is called when the group is expanded
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding group 2 while group 0 is open collapses 0 and records 2. Expanding the
                // already-recorded group skips the collapse.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

                hideKeyboard();

            }
        });

        return mView;
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Uses the window token of this fragment's root view, so it needs the view to exist, as it
        // does in onResume and after the list is created.
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String selectedSearch = textView.getText().toString();
        if(expandableListAdapter!=null){
            expandableListAdapter.filterData(selectedSearch);
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Typing "a" hides the hint with INVISIBLE, which keeps its space, and calls
        // filterData("a"). Deleting back to empty shows the hint again and calls filterData("").
        if(charSequence.toString().length()>=1){
            searcLayout.setVisibility(View.INVISIBLE);
        }else{
            searcLayout.setVisibility(View.VISIBLE);
        }
        if(expandableListAdapter!=null){
            expandableListAdapter.filterData(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
