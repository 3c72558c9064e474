/*
 * Shows the signed-in user's challenge profile: a list of surah memorization challenges fetched
 * from the server, a completed-count and percentage bar, total hasanah points, trial or
 * subscription status, and a profile picture that can be replaced and shared. Each onResume reads
 * local memorization data into a map, then loadChallengeList posts a Volley request whose response
 * joins every server challenge with that map and with local surah info. The joined rows go into a
 * list that the RecyclerView adapter shares. Profile photos come from a cached file, a background
 * download, or an upload started by the photo dialog and finished in onActivityResult.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAChallengesActivity;
import qa.zalmetia.com.zalmetia.adapter.ChallaengeItemAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Challenges;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.ChallengeInfoDialog;
import qa.zalmetia.com.zalmetia.dialog.GetStartedInfoDialog;
import qa.zalmetia.com.zalmetia.dialog.UploadPhotoDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.services.MultipartRequest;

/**
 * Acts as its own click and swipe-refresh listener, so onClick and onRefresh are reached only
 * through the listeners registered in onCreateView.
 */
public class ChallengesFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance in the process. On mdpi screens it makes the first
     * successful load swap in a fresh instance once; onRefresh also reads it.
     */
    public static boolean isFirstTimeFragmentLoaded = true;
    private TextView mProTextView;
    private View recomended_challenge_info_img;
    private RecyclerView mChallengeListView;
    private ArrayList<Challenges> mChallengeList = new ArrayList<Challenges>();
    private ChallaengeItemAdapter mChallengeListAdapter;
    private SwipeRefreshLayout mChallengeRefreshLayout;
    private Context mContext;
    private View mProfileView;
    private ImageView mDisplayPictureView;
    private TextView mUserNameTextView;
    private TextView mTotalHasnatTextView;
    private TextView mChallengeProgressTextView;
    private TextView mChallengesCompletedTextView;
    private TextView mShareProfileTextView;
    private ProgressBar mChallengeProgressBar;
    private LinearLayout mChallengeScreen;
    /**
     * Keys are QADataSource.HASNAT_POINTS followed by a surah number. Values are comma-separated
     * text whose first field is hasanah points and whose second is the number of memorized ayahs.
     * It is read only inside the challenge response handler.
     */
    private HashMap<String, String> mSurahHasanatPointsList;
    private TextView recomended_challenge_info_txt;
    private static final String TAG = "ChallengesFragment";
    private View mView;
    /**
     * Set when a request is queued and cleared by both response listeners, so a swipe or resume
     * during a pending request does not queue a second one.
     */
    private Boolean mLoadingChallenges = false;
    /**
     * Float rather than int so that the completed/total ratio in the response handler is a
     * floating-point division.
     */
    private float mCompletedChallenges = 0;
    private float mTotalChallenges;
    /**
     * The adapter receives this value when onCreateView builds it, so it must be set through
     * setItemInteractionListener before the view is created.
     */
    private ChallaengeItemAdapter.ChallengeItemInteractionListener mChallengeItemInteractionListener = null;
    DrawerLayout drawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //photo upload
    UploadPhotoDialog uploadDialog;

    /**
     * Finishes a profile-photo upload started from the dialog opened in onClick. The camera
     * request code uploads the file the dialog recorded. Any other code is treated as a gallery
     * pick and uploads the decoded bitmap. Both paths depend on uploadDialog having been created
     * by a profile-picture click. Both also close the dialog when the server answers or fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // The session token and device id travel as query parameters. The same URL serves both the
        // camera branch and the picker branch.
        String mUrl = "https://zalmetia.example:1337/users/me/update?api_key=YOUR_API_KEY&app_version=1.5.2&session_token="+QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken()+"&platform=android&uuid="+ CommonUtils.getDeviceId(getContext());

        if(requestCode == QAConstants.TAKE_PHOTO_REQUEST_TAG){
            // The camera result carries no data; the photo is read from the file URI the dialog
            // chose before launching the camera.
            File final_file = new File(uploadDialog.getFileUri().getPath());
            MultipartRequest request = new MultipartRequest(mUrl,final_file, Response.class, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            uploadDialog.dismiss();
                            Log.d("response",response);
                            try {
                                // The new picture address is read from data.user.picture in the
                                // reply. A missing level throws JSONException, which is logged,
                                // and the old image stays.
                                String pic_url = new JSONObject(response).getJSONObject("data").getJSONObject("user").getString("picture");
                                CommonUtils.setImageToView(getContext(),mDisplayPictureView,pic_url, true);
                            } catch (JSONException e) {
                                e.printStackTrace(); Log.d("ChallengesFragment", "Catch 7");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    System.out.println("VOLLEY ERROR"+volleyError);
                    uploadDialog.dismiss();
                    Toast.makeText(getContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
                }
            });

            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            // One retry with a backoff multiplier of 1, so the retry uses the same timeout as the
            // first attempt.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
            request.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(request);
        }
        else{
            // nothing was picked (e.g. the picker was cancelled)
            if (data == null || data.getData() == null) {
                return;
            }

            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                // Opens the picked content URI read-only through the activity's resolver; if the
                // file cannot be found the upload is skipped.
                parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(data.getData(), "r");
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();Log.d("ChallengesFragment", "Catch 8");
                return;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Decodes the full image in one step, with no sampling, before any upload starts.
            final Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            Log.d("image",image.toString());
            try {
                // The descriptor can be closed here because the bitmap is already in memory. A
                // close failure is only logged and the upload still goes ahead.
                parcelFileDescriptor.close();
            } catch (IOException e2) {
                e2.printStackTrace();Log.d("ChallengesFragment", "Catch 9");
            }
            Log.d("mUrl", data.getData().toString());
            // This constructor takes the in-memory bitmap instead of a file; the listeners mirror
            // the camera branch.
            MultipartRequest request = new MultipartRequest(mUrl,image, Response.class, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            uploadDialog.dismiss();
                            Log.d("response",response);
                            try {
                                String pic_url = new JSONObject(response).getJSONObject("data").getJSONObject("user").getString("picture");
                                CommonUtils.setImageToView(getContext(),mDisplayPictureView,pic_url, true);
                            } catch (JSONException e) {
                                e.printStackTrace();Log.d("ChallengesFragment", "Catch 10");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    System.out.println("VOLLEY ERROR"+volleyError);
                    uploadDialog.dismiss();
                    Toast.makeText(getContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
                }
            });

            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
            request.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(request);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenges_layout, container, false);
        // Cached for setFonts and for the network callbacks, which run after the view exists.
        mContext = view.getContext();

        recomended_challenge_info_img = view.findViewById(R.id.info_img);
        recomended_challenge_info_img.setOnClickListener(this);
        recomended_challenge_info_txt = (TextView) view.findViewById(R.id.recommended_challenge);
        recomended_challenge_info_txt.setOnClickListener(this);
        mChallengeListView = (RecyclerView) view.findViewById(R.id.list_challenge);

        // Setup refresh listener which triggers new data loading
        mChallengeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.challenge_list);
        mChallengeRefreshLayout.setOnRefreshListener(this);

        mShareProfileTextView = (TextView) view.findViewById(R.id.btn_share);
        mDisplayPictureView = (ImageView) view.findViewById(R.id.img_profile_pic);
        mTotalHasnatTextView = (TextView) view.findViewById(R.id.tv_total_hasnat);
        mProTextView = (TextView) view.findViewById(R.id.tv_pro_text);
        mProfileView = view.findViewById(R.id.ll_profile);
        view.findViewById(R.id.img_profile_pic).setOnClickListener(this);
        mChallengeScreen = (LinearLayout) view.findViewById(R.id.ll_left_layout_challenges);
        mProTextView.setVisibility(View.GONE);
        mUserNameTextView = (TextView) view.findViewById(R.id.tv_profile_name);

        drawer=(DrawerLayout)view.findViewById(R.id.drawer_layout);

        // setting share challenge text click
        mShareProfileTextView.setOnClickListener(this);
        // setting click listener for total hasanat layout
        view.findViewById(R.id.ll_hasnat_info).setOnClickListener(this);

        // The adapter holds the same ArrayList instance that loadChallengeList clears and refills,
        // so a notifyDataSetChanged call is enough to redraw.
        mChallengeListAdapter = new ChallaengeItemAdapter(mChallengeList, mChallengeItemInteractionListener);
        // Set the adapter
        mChallengeListView.setAdapter(mChallengeListAdapter);
        UserInfoBO userInfo = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO();
        String fileName = "profile_pic.jpg";
        // The locally saved profile picture wins. The server image is downloaded only when no
        // local file decodes.
        Bitmap result = CommonUtils.decodeFileFromInternalStorage(QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY, fileName, 200);
        if (result != null) {
            mDisplayPictureView.setImageBitmap(result);

        } else {
            // A null or empty image URL leaves the layout's default picture in place.
            if (userInfo.getImage_url() != null && !userInfo.getImage_url().isEmpty()) {
                //downloading image from server
                DownloadImageTask task = new DownloadImageTask();
                // The download runs off the main thread; DownloadImageTask sets the view and
                // stores the bitmap once it arrives.
                task.execute(new String[]{userInfo.getImage_url()});
            }
        }
        setFonts(view);
        mView = view;
        return view;
    }

    /**
     * Applies typefaces to fixed view ids in the inflated layout. Each id must exist in
     * fragment_challenges_layout or the cast call throws.
     */
    void setFonts(View view) {

        (((TextView) view.findViewById(R.id.tv_profile_name))).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.tv_pro_text))).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.tv_total_hasnat))).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.tv_progress))).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.tv_challenges_completed))).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        (((Button) view.findViewById(R.id.btn_share))).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.tv_trial_time_left))).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.ch_share))).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        (((TextView) view.findViewById(R.id.recommended_challenge))).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads name and picture on every resume so changes made elsewhere while the fragment
        // was paused show up.
        CommonUtils.setProfileImage(mContext, mDisplayPictureView);
        mUserNameTextView.setText(QAUserManager.getInstance().getCurrentUserName());
        try {
            // If the local point total cannot be read, the catch falls back to the hasanat count
            // stored on the current user object.
            Integer totalHasanahPoints = QADataSource.getTotalHasanahPoint(getContext(), 0l, 0l);
            mTotalHasnatTextView.setText(NumberFormat.getIntegerInstance().format(totalHasanahPoints) + " hasanah");
        } catch (Exception e) {
            mTotalHasnatTextView.setText(NumberFormat.getIntegerInstance().format(QAUserManager.getInstance().getCurrentUser().getPoints().getHasanat()) + " hasanah");
            e.printStackTrace();Log.d("ChallengesFragment", "Catch 2");
        }
        boolean isTrialUser = QAUserManager.getInstance().isTrialUser();
        boolean isSubscriptionExpired = QAUserManager.getInstance().isSubscriptionExpired();
        // Expired accounts show a trial- or subscription-specific message. An active trial shows
        // the remaining days. Any other account shows the pro label and hides the trial row.
        if (isSubscriptionExpired) {
            if (isTrialUser) {
                ((TextView) getView().findViewById(R.id.tv_trial_time_left)).setText("Trial has expired");
            } else {
                ((TextView) getView().findViewById(R.id.tv_trial_time_left)).setText("Subscription has expired");
            }
        } else if (isTrialUser) {
            ((TextView) getView().findViewById(R.id.tv_trial_time_left)).setText(QAUserManager.getInstance().getRemaingTrialDays());
        } else {
            mProTextView.setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_trial_time_left)).setVisibility(View.GONE);
            getView().findViewById(R.id.ll_trial_time_left).setVisibility(View.GONE);
        }

        try {
            // Must run before loadChallengeList, because the response handler looks up every
            // challenge's surah in this map.
            mSurahHasanatPointsList= QADataSource.getSurahsMemorizationPoints(mContext);
        } catch (Exception e) {
            e.printStackTrace();Log.d("ChallengesFragment", "Catch 16");
        }
        // Challenges are fetched again on every resume, not only on first creation.
        loadChallengeList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The ids handled here match the listeners set in
        // onCreateView, apart from the friend-list case.
        switch (v.getId()) {

            case R.id.ll_hasnat_info:
                GetStartedInfoDialog getStartedInfoDialog = new GetStartedInfoDialog(getContext(), false);
                getStartedInfoDialog.show();
                break;
            case R.id.btn_share:
                try {
                    // Builds the share text from the app name and a store link derived from this
                    // package name.
                    String SHARE_LINK = " Alhamdulillah, I've achieved my personal challenges of memorizing Surahs using #"
                            + getContext().getString(R.string.app_name) + ", I know you can do it too! "
                            + "https://play.google.com/store/apps/details?id="+getContext().getPackageName();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    String shareBody =" Alhamdulillah, I achieved it :-)";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_LINK);
                    // Attaches an image made by CommonUtils.savebitmap from the challenge layout,
                    // so the share carries a picture of the current profile section.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.savebitmap(mChallengeScreen));
                    getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    // Analytics sits in its own try, so a failure there is logged separately after
                    // the chooser has already been started.
                    try {
                        HashMap<String, Object> prodViewedAction = new HashMap<>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE, QAConstants.CleverTap.Events.SHARED_MODE_CHALLENGES);
                        QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.SHARED, prodViewedAction);
                    } catch (Exception e) {
                        e.printStackTrace();Log.d("ChallengesFragment", "Catch 1");
                    }


                } catch (Exception e) {
                    e.printStackTrace();Log.d("ChallengesFragment", "Catch 2");
                }
                break;
            case R.id.img_profile_pic:


                // Keeps the dialog in a field because onActivityResult reads its file URI and
                // dismisses it when the upload ends.
                uploadDialog = new UploadPhotoDialog(mContext, getActivity());
                uploadDialog.show();
                break;
            case R.id.challenge_friend_list:
                Toast.makeText(getContext(), "FRIEND LIST SELECT", Toast.LENGTH_SHORT).show();
                break;
            case R.id.info_img:
            // The info icon and the recommended-challenge text open the same explanation dialog.
            case R.id.recommended_challenge:
                ChallengeInfoDialog infoDialog = new ChallengeInfoDialog(getContext());
                infoDialog.show();
                break;
        }
    }


    /**
     * Fetches the challenge list and rebuilds the list and progress widgets from the reply.
     * Offline, it only shows a snackbar and stops the spinner. Otherwise it resets the completed
     * counter and, if no request is pending, posts one.
     */
    private void loadChallengeList() {

        // When offline, the existing list and progress display stay untouched.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            CommonUtils.showSnackBar(getView(), getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            mChallengeRefreshLayout.setRefreshing(false);
            return;
        } else mCompletedChallenges = 0;

        if (!mLoadingChallenges) {
            mLoadingChallenges = true;
            mChallengeRefreshLayout.setRefreshing(true);

            String url = "https://zalmetia.example:1337/challenges";
            // The parameters form the JSON POST body. The session token is added only when the
            // stored login info has one.
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                if (token != null) {
                    params.put("session_token", token);
                }

            } catch (JSONException e) {
                e.printStackTrace();Log.d("ChallengesFragment", "Catch 3");
            }
            JsonObjectRequest challengeListRequest = new JsonObjectRequest(Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("GET_CHALLENGES", response.toString());
                            Log.d("ChallengesFragment","REponse");
                            Log.d("ChallengesFragment", String.valueOf(response));
                            try {
                                // Only a reply with status true rebuilds the list; otherwise the
                                // old rows remain, but the adapter is still notified below.
                                if(response.getBoolean("status")) {
                                    // Cleared before refilling so repeated loads do not stack
                                    // duplicate rows.
                                    mChallengeList.clear();
                                    JSONArray list = response.getJSONArray("data");
                                    Log.d("ChallengesFragment", String.valueOf(list));
                                    int list_index = 0;
                                    while (list_index < list.length()) {
                                        String title = list.getJSONObject(list_index).getString("title");
                                        String surahNumber = list.getJSONObject(list_index).getString("surah");
                                        JSONArray friends_list = list.getJSONObject(list_index).getJSONArray("friends");

                                        String memorized_ayah_hasanah_points = null;
                                        int total_memorized_ayah = 0;
                                        String time_taken = null;
                                        boolean is_challenge_completed = false;

                                        // A surah missing from the local map keeps zero memorized
                                        // ayahs and null points and time, so its row shows no
                                        // progress.
                                        if (mSurahHasanatPointsList.get(QADataSource.HASNAT_POINTS + surahNumber) != null) {
                                            String memorized_info = mSurahHasanatPointsList.get(QADataSource.HASNAT_POINTS + surahNumber);
                                            // For example, a value of "120,5" gives points "120"
                                            // and 5 memorized ayahs.
                                            List<String> memorized_info_list = Arrays.asList(memorized_info.split(","));
                                            memorized_ayah_hasanah_points = memorized_info_list.get(0);
                                            total_memorized_ayah = Integer.parseInt(memorized_info_list.get(1));
                                            Log.d("ChallengesFragment", String.valueOf(memorized_info_list));
                                            // Maps a surah number to the time spent, in seconds,
                                            // stored as text.
                                            HashMap<Integer, String> surahMemorizationList = QADataSource.getSpecificSurahsMemorizationTimeSpentList(getContext());
                                            Log.d("ChallengesFragment", String.valueOf(surahMemorizationList));
                                            // Memorization data without a recorded time shows as
                                            // "0 sec".
                                            if (surahMemorizationList.get(Integer.parseInt(surahNumber)) == null){
                                                time_taken = 0 + " sec";
                                            }
                                            else{
                                                Log.d("ChallengesFragment", String.valueOf(surahMemorizationList.get(Integer.parseInt(surahNumber))));
                                                time_taken = surahMemorizationList.get(Integer.parseInt(surahNumber));
                                                // Picks the largest whole unit that is at least 1.
                                                // For example, 5400 seconds gives 0 days and 1 hour,
                                                // so it shows "1 hour "; 90000 seconds shows "1 day
                                                // ". TimeUnit truncates, so 119 seconds shows "1
                                                // mins ".
                                                int day = (int) TimeUnit.SECONDS.toDays(Integer.parseInt(time_taken));
                                                long hours = TimeUnit.SECONDS.toHours(Integer.parseInt(time_taken));
                                                long minute = TimeUnit.SECONDS.toMinutes(Integer.parseInt(time_taken));
                                                long second = TimeUnit.SECONDS.toSeconds(Integer.parseInt(time_taken));
                                                if (day >= 1) {
                                                    time_taken = day + " day ";
                                                } else if (hours >= 1) {
                                                    time_taken = hours + " hour ";
                                                } else if (minute >= 1) {
                                                    time_taken = minute + " mins ";
                                                } else {
                                                    time_taken = second + " sec ";
                                                }
                                                Log.d("ChallengesFragment"," memorized ayah is = "+total_memorized_ayah);
                                            }
                                        }
                                        SurahBO surah_info = QADataSource.getSurahInfo(getContext(), Integer.parseInt(surahNumber));
                                        Log.d("Challenges-SURAH ",surah_info.getSurahName() + " total ayah " + surah_info.getAyahCount());
                                        // A challenge counts as complete only when the memorized
                                        // ayah count equals the surah's total ayah count from
                                        // local surah info.
                                        if (total_memorized_ayah == surah_info.getAyahCount()) {
                                            mCompletedChallenges += 1;
                                            is_challenge_completed = true;
                                        }
                                        mChallengeList.add(new Challenges(title, surah_info, friends_list, time_taken, memorized_ayah_hasanah_points,is_challenge_completed,total_memorized_ayah));
                                        list_index += 1;
                                    }

                                    // The total is the number of rows just built, so it is zero
                                    // when the server returns an empty data array.
                                    mTotalChallenges = mChallengeList.size();
                                    Log.d("ChallengesFragment", "Challenge_info");
                                    Log.d("ChallengesFragment", String.valueOf("COMPLETED CHALLENGE = " + mCompletedChallenges));
                                    Log.d("ChallengesFragment", String.valueOf("TOTAL CHALLENGE = " + mTotalChallenges));
                                    mChallengesCompletedTextView = (TextView) getView().findViewById(R.id.tv_challenges_completed);
                                    mChallengeProgressTextView = (TextView) getView().findViewById(R.id.tv_progress);
                                    mChallengeProgressBar = (ProgressBar) getView().findViewById(R.id.prog_profile);

                                    mChallengesCompletedTextView.setText((int) mCompletedChallenges + " / " + (int) mTotalChallenges + " challenges completed");
                                    // Rounds the percentage up. For example, 1 of 3 gives 33.33,
                                    // which shows as 34%. The next branch handles zero completions
                                    // first, which also covers the 0/0 case of an empty list.
                                    double total_progress = Math.ceil((mCompletedChallenges / mTotalChallenges) * 100);
                                    Log.d("ChallengesFragment", String.valueOf(total_progress));
                                    if (mCompletedChallenges == 0) {
                                        mChallengeProgressBar.setProgress(0);
                                        mChallengeProgressTextView.setText("0%");
                                    } else if (total_progress > 100) {
                                        mChallengeProgressTextView.setText("100%");
                                        mChallengeProgressBar.setProgress(100);
                                    } else {
                                        mChallengeProgressTextView.setText((int) total_progress + "%");
                                        mChallengeProgressBar.setProgress((int) total_progress);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("ChallengesFragment","Catch 4");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ChallengesFragment","Catch 5");
                            }
                            // Runs after either catch as well, so the spinner stops and the
                            // loading flag clears even when parsing fails partway.
                            mChallengeListAdapter.notifyDataSetChanged();
                            mChallengeRefreshLayout.setRefreshing(false);
                            mLoadingChallenges = false;
                            // On mdpi screens the first completed load replaces this fragment in
                            // challenges_container with a new instance wired to the host activity.
                            // The static flag is cleared first, so this happens once per process.
                            // The cast requires the host to be QAChallengesActivity; any failure
                            // is only logged.
                            if(CommonUtils.getDensityName(mContext).equals("mdpi") && isFirstTimeFragmentLoaded){
                                try{
                                    isFirstTimeFragmentLoaded=false;
                                    ChallengesFragment mChallengesFragment = new ChallengesFragment();
                                    mChallengesFragment.setItemInteractionListener((QAChallengesActivity)getActivity());
                                    FragmentTransaction tr = getFragmentManager().beginTransaction();
                                    tr.replace(R.id.challenges_container, mChallengesFragment);
                                    tr.commit();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error shows an alert and clears the loading
                            // state, so the next resume or swipe can retry.
                            CommonUtils.showAlertWithStatus("Some thing went wrong", getContext());
                            mLoadingChallenges = false;
                            mChallengeRefreshLayout.setRefreshing(false);
                        }

                    });

            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
            challengeListRequest.setRetryPolicy(policy);
            // The tag "get_challenges" labels this request in the shared application queue.
            AppController.getInstance().addToRequestQueue(challengeListRequest, "get_challenges");
        }
    }

    @Override
    public void onRefresh() {
        // On mdpi screens, swiping before the one-time replacement has happened only stops the
        // spinner; no request is sent.
        if(!isFirstTimeFragmentLoaded || !CommonUtils.getDensityName(mContext).equals("mdpi")) loadChallengeList();
        else mChallengeRefreshLayout.setRefreshing(false);
    }

    /**
     * Takes effect for the adapter only if called before onCreateView, which is where the adapter
     * is built.
     */
    public void setItemInteractionListener(ChallaengeItemAdapter.ChallengeItemInteractionListener challengeItemInteractionListener) {
        mChallengeItemInteractionListener = challengeItemInteractionListener;

    }

    /**
     * Downloads the profile picture on a background thread and applies it on the main thread.
     * Errors leave a null result, which changes nothing.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap map = null;
            try {
                // Each URL is fetched in turn, but only the last bitmap is returned; onCreateView
                // passes a single URL.
                for (String url : urls) {
                    map = downloadImage(url);
                }
            } catch (Exception e) {
                e.printStackTrace();Log.d("ChallengesFragment", "Catch 12");
            }
            return map;
        }

        // Sets the Bitmap returned by doInBackground
        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download keeps whatever picture the view already shows.
            if(result!=null){
                // Stores the downloaded bitmap through CommonUtils before showing it in the
                // profile view.
                CommonUtils.saveImageAndGetPath(mContext,result);
                mDisplayPictureView.setImageBitmap(result);
            }

        }

        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadImage(String url) {
            Bitmap bitmap = null;
            InputStream stream = null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution.
            bmOptions.inSampleSize = 1;

            try {
                stream = getHttpConnection(url);
                bitmap = BitmapFactory.
                        decodeStream(stream, null, bmOptions);
                stream.close();
            } catch (IOException e1) {
                e1.printStackTrace();Log.d("ChallengesFragment", "Catch 12");
            } catch (Exception e) {
                e.printStackTrace();Log.d("ChallengesFragment", "Catch 13");
            }
            return bitmap;
        }

        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString)
                throws IOException {
            // Returns null unless the server answers 200 OK. Errors after the connection is opened
            // are caught and logged here; only URL parsing and openConnection failures reach the
            // caller.
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            try {
                // The cast assumes an http or https URL; any other scheme throws, which the catch
                // below logs.
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();Log.d("ChallengesFragment", "Catch 14");
            }
            return stream;
        }
    }
}
