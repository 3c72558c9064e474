/*
 * Shows one leaderboard (everyone, country or friends, picked by an int screen code) in a
 * pull-to-refresh list and fetches its rows from a server with a Volley JSON POST. The fragment
 * owns mGlobalLeaderboardList and the adapter reads that same list, so the response handler
 * rebuilds it in place and then calls notifyDataSetChanged. A load starts from onResume and from a
 * pull-to-refresh. mLoadingGlobalLeaderboard lets only one request run at a time, and
 * isRefresheingLayout decides whether a ProgressDialog appears or the swipe spinner alone shows
 * progress.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.adapter.LeaderboardListAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.GlobalLeaderboardBO;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class LeaderboardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private SwipeRefreshLayout mGlobalLeaderboardRefreshLayout;
    private LeaderboardListAdapter mEveryoneLeaderboardListAdapter;

    /**
     * True from the moment a request is queued until its response or error handler runs; while it
     * is set, further load calls send nothing.
     */
    private Boolean mLoadingGlobalLeaderboard = false;
    /**
     * This is the same list instance the adapter was built on, so it must be changed in place with
     * clear and add, never replaced.
     */
    private ArrayList<GlobalLeaderboardBO> mGlobalLeaderboardList = new ArrayList<>();

    private ListView mGlobalLeaderboardListView;
    private View mMainView;
    private Context mContext;
    private ProgressDialog mDialog;
    private final String TAG = "Fragment";
    /**
     * Selects which endpoint loadGlobalLeaderboardList posts to, by comparison with the three
     * codes below: 0 everyone, 1 country, 2 friends.
     */
    private int CURRENT_FRAGMENT = 0;
    private int EVERYONE_FRAGMENT = 0;
    private int COUNTRY_FRAGMENT = 1;
    private int FRIEND_FRAGMENT = 2;

    /**
     * Set only by onRefresh; while it is true no ProgressDialog is created or dismissed, since the
     * swipe spinner already shows progress.
     */
    private boolean isRefresheingLayout = false;

    /**
     * Lint warns about fragments with non-default constructors, and this annotation suppresses
     * that warning for this one.
     */
    @SuppressLint("ValidFragment")
    public LeaderboardFragment(int screen) {
        this.CURRENT_FRAGMENT = screen;
        // Kept in the arguments too, so a fragment the system recreates shows the same board.
        Bundle args = new Bundle();
        args.putInt("screen", screen);
        setArguments(args);
    }

    /**
     * Used when the fragment is recreated; CURRENT_FRAGMENT then starts at 0 and onCreate restores
     * it from the arguments, if there are any.
     */
    public LeaderboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the board stays on code 0, the everyone list.
        if (getArguments() != null) {
            CURRENT_FRAGMENT = getArguments().getInt("screen");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_leaderboard, container, false);
        mMainView = view;
        mContext = view.getContext();

        mGlobalLeaderboardRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.global_leaderboard);
        mGlobalLeaderboardRefreshLayout.setOnRefreshListener(this);

        mGlobalLeaderboardListView = (ListView) view.findViewById(R.id.list_leaderboard);
        // The adapter is given the field list itself, which is how the later clear and add calls
        // in the response handler reach the screen.
        mEveryoneLeaderboardListAdapter = new LeaderboardListAdapter(
                mContext,
                R.layout.fragment_list_item_leaderboard,
                mGlobalLeaderboardList);

        mGlobalLeaderboardListView.setAdapter(mEveryoneLeaderboardListAdapter);

        TextView mEmptyListTV = (TextView) view.findViewById(R.id.tv_nolist);
        mEmptyListTV.setTypeface(FontUtils.getEnglishSans300Font(mContext));

        // Binds whatever the list holds now, which is empty on a new instance, before any request;
        // it also dismisses a progress dialog if one exists and no refresh is running.
        updateGlobalLeaderboardList();

        return view;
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
    public void onResume() {
        super.onResume();
        // Each resume sends a fresh request unless one is already running; the empty check here
        // reflects the list as it was before that response arrives.
        loadGlobalLeaderboardList();
        checkListEmpty();
    }

    /**
     * Needs mMainView, so it can only run after onCreateView; tv_nolist is visible for zero rows
     * and gone otherwise.
     */
    private void checkListEmpty() {
        if (mGlobalLeaderboardList.size() == 0) {
            mMainView.findViewById(R.id.tv_nolist).setVisibility(View.VISIBLE);
        } else {
            mMainView.findViewById(R.id.tv_nolist).setVisibility(View.GONE);
        }
    }

    private void loadGlobalLeaderboardList() {

        // When offline, the method returns before touching the dialog or the loading flag, so
        // neither changes; the swipe spinner is stopped so a pull gesture ends.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (mMainView != null) {
                CommonUtils.showSnackBar(mMainView,
                        getString(R.string.no_internet_connectivity),
                        R.color.snackbar_red);
            }
            mGlobalLeaderboardRefreshLayout.setRefreshing(false);
            return;
        }

        if(!isRefresheingLayout) {
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage("Loading....");
            mDialog.show();
        }

        if (!mLoadingGlobalLeaderboard) {
            mLoadingGlobalLeaderboard = true;
            mGlobalLeaderboardRefreshLayout.setRefreshing(true);
            String url = null;
            if (CURRENT_FRAGMENT == EVERYONE_FRAGMENT) {
                 url = "https://api.example:1337/leaderboard/global";
            } else if (CURRENT_FRAGMENT == COUNTRY_FRAGMENT) {
                 url = "https://api.example:1337/leaderboard/country";
            } else if (CURRENT_FRAGMENT == FRIEND_FRAGMENT) {
                 url = "https://api.example:1337/leaderboard/friends";
            }

            // The body carries the key, app version, platform and device id; a JSONException while
            // filling it is only printed, and the request is still sent with whatever fields were
            // put.
            JSONObject params = new JSONObject();
            try {
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(getContext()));
                String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
                // The session token is added only when the stored login info has one.
                if (token != null) {
                    params.put("session_token", token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // By default Volley delivers both listeners on the main thread, so they can touch the
            // views and the list directly.
            JsonObjectRequest globalLeaderboardListRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d("GLOBALLEADERBOARD_LIST", response.toString());

                            try {
                                boolean status = response.getBoolean("status");

                                // A false status leaves the previous rows in place; the code after
                                // the try still refreshes the adapter and clears the loading
                                // state.
                                if (status) {
                                    // Cleared only once status is true; if a later record fails to
                                    // parse, the list keeps the rows added before it.
                                    mGlobalLeaderboardList.clear();

                                    JSONArray mGlobalLeaderboardList_json =
                                            response.getJSONArray("data");

                                    for (int ii = 0; ii < mGlobalLeaderboardList_json.length(); ii++) {
                                        JSONObject leaderborad_record =
                                                mGlobalLeaderboardList_json.getJSONObject(ii);

                                        // getString throws when any of these keys is missing,
                                        // which sends control to the catch blocks below.
                                        String id = leaderborad_record.getString("id");
                                        String personName = leaderborad_record.getString("name");
                                        String pictureURL = leaderborad_record.getString("picture");
                                        String hasanat = leaderborad_record.getString("dailyHasanat");


                                        // Rank is the 1-based index in server order: the third
                                        // record (ii = 2) gets position 3. The client does not
                                        // sort by hasanat.
                                        int position = ii + 1;
                                        mGlobalLeaderboardList.add(new GlobalLeaderboardBO(
                                                personName,
                                                pictureURL,
                                                hasanat,
                                                id,
                                                position
                                        ));
                                    }
                                    if(!isRefresheingLayout) {
                                        mDialog.dismiss();
                                    }
                                    isRefresheingLayout = false;
                                }

                            } catch (JSONException je) {
                                je.printStackTrace();
                                if(!isRefresheingLayout) {
                                    mDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(!isRefresheingLayout) {
                                    mDialog.dismiss();
                                }
                            }

                            // Runs after success, false status or parse failure alike, so the
                            // adapter and the empty text always match the list's current contents.
                            updateGlobalLeaderboardList();
                            checkListEmpty();

                            mGlobalLeaderboardRefreshLayout.setRefreshing(false);
                            mLoadingGlobalLeaderboard = false;
                            // Covers the paths above that left the dialog showing, such as a false
                            // status.
                            if (!isRefresheingLayout && mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "loadGlobalLeaderboardList: onErrorResponse: " + error.getMessage());
                            // Clearing the flag lets the next resume or pull send a new request;
                            // the list keeps its old rows.
                            mLoadingGlobalLeaderboard = false;
                            mGlobalLeaderboardRefreshLayout.setRefreshing(false);
                            if (!isRefresheingLayout) {
                                mDialog.dismiss();
                            }
                        }
                    });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(globalLeaderboardListRequest, "get_globalleaderboard" );
        }
    }

    private void updateGlobalLeaderboardList() {
        mEveryoneLeaderboardListAdapter.notifyDataSetChanged();

        if (!isRefresheingLayout && mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Set before loading so that this pull shows only the swipe spinner and no ProgressDialog.
        isRefresheingLayout = true;
        loadGlobalLeaderboardList();
        checkListEmpty();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
