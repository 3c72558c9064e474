/*
 * Asks the user to confirm leaving a group and, if they own it, to pick a new owner from the
 * member list. The constructor only stores its arguments, and onCreate picks the message and
 * spinner visibility from forAdmin. Confirming passes the spinner's selected item, which may be
 * null, to the optional callback and then dismisses. The close view and cancel button only
 * dismiss.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.adapter.MemberSpinnerAdapter;
import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class LeaveGroupDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;

    private TextView mMessageTextView;
    private Spinner mNewOwnerSpinner;
    private Button mLeaveGroupButton;
    private Button mCancelButton;

    private OnLeaveGroupCallback mLeaveGroupCallback;
    /**
     * Read only when forAdmin is true, where it feeds the spinner adapter. Otherwise it may be
     * null.
     */
    private ArrayList<ApprovedGroupMember> mMembers;
    /**
     * Unboxed in onCreate, so it must not be null.
     */
    private Boolean mForAdmin;
    private Boolean mLoading;

    private ProgressDialog mLoadingDialog;

    public interface OnLeaveGroupCallback{
        /**
         * Receives null when no new owner is chosen. The owner message tells the user that this
         * deletes the group.
         */
        void leaveGroup(@Nullable ApprovedGroupMember newOwner);
    }

    public LeaveGroupDialog(Context context, Boolean forAdmin, @Nullable ArrayList<ApprovedGroupMember> members, OnLeaveGroupCallback leaveGroupCallback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mForAdmin = forAdmin;
        mMembers = members;
        mLeaveGroupCallback = leaveGroupCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leave_group);

        mMessageTextView = (TextView) findViewById(R.id.tv_message);
        mNewOwnerSpinner = (Spinner) findViewById(R.id.sp_new_owner);
        mLeaveGroupButton = (Button) findViewById(R.id.btn_leave_group);
        mCancelButton = (Button) findViewById(R.id.btn_cancel);

        // Only owners see the spinner. For other members it stays hidden and has no adapter.
        if(mForAdmin){
            mMessageTextView.setText("You are the owner, are you sure you want to leave the group? Please select the new owner. If no owner is selected, the group will be deleted.");
            mNewOwnerSpinner.setVisibility(View.VISIBLE);
            mNewOwnerSpinner.setAdapter(new MemberSpinnerAdapter(mContext, mMembers));
        }
        else{
            mMessageTextView.setText("Are you sure you want to leave the group?");
            mNewOwnerSpinner.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        mLeaveGroupButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        setFonts();
    }

    private void setFonts(){
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        mMessageTextView.setTypeface(FontUtils.getEnglishSans300Font(mContext));
        mLeaveGroupButton.setTypeface(FontUtils.getEnglishFont500(mContext));
        mCancelButton.setTypeface(FontUtils.getEnglishFont500(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
            case R.id.btn_cancel:
            {
                dismiss();
            }
            break;
            case R.id.btn_leave_group:
            {
                // A spinner without an adapter has no selected item, so non-owners always pass
                // null. For owners, the cast must match what MemberSpinnerAdapter returns.
                if(mLeaveGroupCallback != null)
                    mLeaveGroupCallback.leaveGroup((ApprovedGroupMember)mNewOwnerSpinner.getSelectedItem());

                // Dismissed after the callback returns, so any work the callback starts outlives
                // this dialog.
                dismiss();
            }
            break;
            default:
                break;
        }
    }
}
