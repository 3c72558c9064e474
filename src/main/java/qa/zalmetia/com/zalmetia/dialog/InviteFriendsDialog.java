/*
 * Lets the user invite friends either through the Facebook app invite dialog or from the device
 * contacts. onCreate initializes the Facebook SDK before setting the layout, and each invite path
 * dismisses this dialog after acting. Opening the contact invite screen needs the READ_CONTACTS
 * permission. When that permission is missing, the OnContactPermissionListener passed in is told
 * instead.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAContactInviteActivity;
import qa.zalmetia.com.zalmetia.callbacks.OnContactPermissionListener;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class InviteFriendsDialog extends Dialog implements android.view.View.OnClickListener {

    public Button no;

    public Context context;
    /**
     * Called without a null check when the contacts option is tapped without permission, so it
     * must be non-null then.
     */
    private OnContactPermissionListener mContactReadListener;

    public InviteFriendsDialog(Context context,OnContactPermissionListener onPermissionListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        mContactReadListener = onPermissionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any click can reach AppInviteDialog, which relies on the SDK being
        // initialized.
        FacebookSdk.sdkInitialize(context);
        setContentView(R.layout.invite_friends);
        no = (Button) findViewById(R.id.btn_close);
        findViewById(R.id.tv_invite_fb).setOnClickListener(this);
        findViewById(R.id.tv_invite_contacts).setOnClickListener(this);
        no.setOnClickListener(this);
        // Back presses and outside taps do not close the dialog; only the close button or one of
        // the invite options does.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(context));
        ((TextView) findViewById(R.id.tv_invite_fb)).setTypeface(FontUtils.getEnglishSans700Font(context));
        ((TextView) findViewById(R.id.tv_invite_contacts)).setTypeface(FontUtils.getEnglishSans700Font(context));
        ((Button) findViewById(R.id.btn_close)).setTypeface(FontUtils.getEnglishFont500(context));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_fb:
            {
                String appLinkUrl, previewImageUrl;

                appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
                previewImageUrl = "http://app.example/assets/img/qc_preview_half.png";

                // When the invite dialog cannot be shown, nothing is sent or tracked, but this
                // dialog is still dismissed below.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();
                    // The context is cast to Activity here, so the dialog must be built with an
                    // Activity.
                    AppInviteDialog.show((Activity) context, content);

                    // Analytics runs after the invite dialog is shown, and any failure is only
                    // logged, so tracking never blocks the invite. Each tap adds one sent invite
                    // to the profile whether or not the user completes it.
                    try {
                        HashMap<String, Object> prodViewedAction =
                                new HashMap<String, Object>();

                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_INVITES_SENT,1);
                        prodViewedAction.put(QAConstants.CleverTap.Events.APP_INVITE_MODE,QAConstants.CleverTap.Events.APP_INVITE_MODE_FACEBOOK);
                        QAUserManager.getInstance().getCleverTapObj(context).event.push(QAConstants.CleverTap.Events.APP_INVITE, prodViewedAction);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dismiss();
            break;
            case R.id.tv_invite_contacts:
            {
                // Checked at tap time, so a permission granted since the dialog opened is picked
                // up.
                int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    Intent contact_invite_activity = new Intent(context, QAContactInviteActivity.class);
                    context.startActivity(contact_invite_activity);
                }
                else  {
                    // The host listener decides how to proceed without permission; this dialog
                    // closes either way.
                    mContactReadListener.OnContactPermission();
                }


            }
            dismiss();
            break;

            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
