/*
 * Lists challenge participants in a full-screen dialog. The constructor converts each JSON object
 * in the given array into a ChallengeFriend with Gson. onCreate hands that list to a
 * ChallengeProgressListAdapter on the RecyclerView and wires up the close control.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import qa.zalmetia.com.zalmetia.adapter.ChallengeProgressListAdapter;
import qa.zalmetia.com.zalmetia.bo.ChallengeFriend;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class ChallengeProgressDialog extends Dialog implements
        android.view.View.OnClickListener {

    private RecyclerView mMemberRecyclerView;
    private ArrayList<ChallengeFriend> mUsers = new ArrayList<>();
    private Context mContext;
    private ChallengeProgressListAdapter challengeprogresslistadapter;

    public ChallengeProgressDialog(Context context, JSONArray friend_list) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // An entry that cannot be read as a JSON object is skipped after its error is printed, so
        // the list can be shorter than the array.
        for(int i=0;i< friend_list.length();i++){
            try {
                mUsers.add(new Gson().fromJson(friend_list.getJSONObject(i).toString(),ChallengeFriend.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_challenge_progress);

        //set up the recycler view
        mMemberRecyclerView = (RecyclerView) findViewById(R.id.rv_members);

        // The adapter receives the list built in the constructor, so each entry is converted only
        // once per dialog instance.
        challengeprogresslistadapter = new ChallengeProgressListAdapter(mUsers);
        mMemberRecyclerView.setAdapter(challengeprogresslistadapter);

        findViewById(R.id.ll_close_dialog).setOnClickListener(this);

        TextView lbl_title = (TextView) findViewById(R.id.tv_title);
        // The title font is loaded with the dialog's context, unlike the other dialogs, which use
        // the application context.
        lbl_title.setTypeface(FontUtils.getEnglishSans700Font(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the close control is handled; other clicks do nothing.
            case R.id.ll_close_dialog:
                ChallengeProgressDialog.this.dismiss();
                break;
        }
    }
}
