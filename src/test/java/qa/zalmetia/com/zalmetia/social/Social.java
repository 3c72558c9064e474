package qa.zalmetia.com.zalmetia.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.fragments.SocialFragment;

import static org.robolectric.Shadows.shadowOf;

/** What the social tests share: the home screen's Social tab and server calls. */
final class Social {

    private Social() {
    }

    /** Opens the Social tab of the home screen and returns the hub's view. */
    static View hub(QAMainActivity main) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(QAMainActivity.SOCIAL_TAB).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SocialFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no social tab");
    }

    /** Clicks the view with the id in a view or a dialog. */
    static void click(Object root, int id) {
        (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row a RecyclerView shows at the position, laid out as on a phone's screen. */
    static View row(RecyclerView list, int position) {
        AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the views with the id in the rows a RecyclerView shows, in its order. */
    static List<String> texts(RecyclerView list, int id) {
        row(list, 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The row holder whose view with the id shows the text. */
    static RecyclerView.ViewHolder holder(RecyclerView list, int id, String text) {
        AppFlow.waitUntil(() -> texts(list, id).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildViewHolder(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A popup menu's item, as the app inflates it, for the app's own listener. */
    static MenuItem menuItem(Context context, int menu, int item) {
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.inflate(menu);
        return popup.getMenu().findItem(item);
    }

    /** The text of the view with the id under the root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A user's id on the server, from a session of theirs. */
    static String id(String token) {
        return call("/users/me", token).getAsJsonObject("data").getAsJsonObject("user").get("id").getAsString();
    }

    /** A group made on the server by the token's user, inviting the users of the other tokens. */
    static JsonObject group(String token, String name, int surah, String... invitees) {
        StringBuilder ids = new StringBuilder();
        for (String invitee : invitees) {
            ids.append(ids.length() == 0 ? "'" : ",'").append(id(invitee)).append("'");
        }
        return call("/groups/create", token, "name", "'" + name + "'", "surah", surah, "invitees", "[" + ids + "]").getAsJsonObject("data");
    }

    /** The token's user joins the group with its invite code, on another device. */
    static void join(String token, JsonObject group) {
        call("/groups/invitations/accept", token, "invite_code", "'" + group.get("inviteCode").getAsString() + "'");
    }

    /** The token's user memorized the surah's first ayahs and synced the session and hasanat. */
    static void memorized(String token, int surah, int ayahs, int hasanat) {
        long now = System.currentTimeMillis() / 1000;
        call("/users/me/sync", token, "hasanat", hasanat, "added_memorization", "[{surah:" + surah + ",startAayah:1,endAayah:" + ayahs
                + ",completed:1,readingMode:0,hasnatPoints:" + hasanat + ",startTime:" + (now - 300) + ",endTime:" + now + "}]");
    }

    /** A signed-in call to the stub server with the given fields, as another device makes it. */
    static JsonObject call(String path, String token, Object... fields) {
        JsonObject body = new JsonObject();
        body.addProperty("session_token", token);
        for (int i = 0; i < fields.length; i += 2) {
            body.add((String) fields[i], JsonParser.parseString(String.valueOf(fields[i + 1])));
        }
        try {
            return AppFlow.server(path, body);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
