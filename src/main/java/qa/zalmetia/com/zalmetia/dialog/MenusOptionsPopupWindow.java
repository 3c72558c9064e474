/*
 * A transparent, wrap-content PopupWindow of menu entries. A tap on any entry passes that view's
 * id to MenusOptionsCallBack.onMenuClick and then closes the popup. Before showing it, callers
 * pick which entries appear with setMenuOptions, and they can store an aayah index with
 * setLastAyah. Each showAtLocation call also starts a five-second auto-dismiss. Its pending task
 * is removed whenever the popup closes.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.callbacks.MenusOptionsCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class MenusOptionsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View popupView;
    /**
     * Only written by setLastAyah and read by getLastAyah; it starts at 0.
     */
    private int selectedAayah;
    MenusOptionsCallBack memorizeCallBack;

    public MenusOptionsPopupWindow(Context context, MenusOptionsCallBack memorizeCallBack) {
        super(context);
        this.context = context;
        // The layout is inflated once with a null parent, so its XML root layout params are
        // dropped and the WRAP_CONTENT width and height set here decide the size.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Setting layout resource to popup window
        popupView = layoutInflater.inflate(
                R.layout.custom_menu_layout, null);
        // Setting width and height of the popup window
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Setting popup window layout view
        setContentView(popupView);
        // Turning off clipping lets the popup extend past the screen bounds instead of being kept
        // inside them.
        setClippingEnabled(false);
        // Setting the background to transparent color
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupView.findViewById(R.id.ll_translate).setOnClickListener(this);
        popupView.findViewById(R.id.ll_audio).setOnClickListener(this);
        popupView.findViewById(R.id.ll_clear).setOnClickListener(this);
        popupView.findViewById(R.id.ll_done).setOnClickListener(this);
        popupView.findViewById(R.id.ll_plan).setOnClickListener(this);
        this.memorizeCallBack = memorizeCallBack;

        ((TextView) popupView.findViewById(R.id.tv_translations)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) popupView.findViewById(R.id.tv_audio)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) popupView.findViewById(R.id.tv_clear)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) popupView.findViewById(R.id.tv_done)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) popupView.findViewById(R.id.tv_plan)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

    }


    /**
     * Read mode decides first: with "quran-view-read-mode", done shows and clear and plan hide,
     * whatever isMarkedLesson is. In any other mode, true shows clear, done and plan together, and
     * false hides all three. Translate and audio are never changed here. A null mode throws
     * NullPointerException from equals.
     */
    public void setMenuOptions(String quranViewOptionMode, boolean isMarkedLesson) {
        if (quranViewOptionMode.equals("quran-view-read-mode")) {
            popupView.findViewById(R.id.ll_done).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.ll_clear).setVisibility(View.GONE);
            popupView.findViewById(R.id.ll_plan).setVisibility(View.GONE);
        } else if (isMarkedLesson == true) {
            popupView.findViewById(R.id.ll_clear).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.ll_done).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.ll_plan).setVisibility(View.VISIBLE);
        } else {
            popupView.findViewById(R.id.ll_clear).setVisibility(View.GONE);
            popupView.findViewById(R.id.ll_done).setVisibility(View.GONE);
            popupView.findViewById(R.id.ll_plan).setVisibility(View.GONE);
        }

    }

    // Dismisses the popup automatically after five seconds unless it is closed earlier
    public void dismissItself() {
        try {
            // new Handler() binds to the calling thread's Looper, so this has to run on a thread
            // that has one. Otherwise the constructor throws and the empty catch skips the timer.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The check avoids calling dismiss on a window that is already closed.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            };

            // This replaces any dismiss listener set earlier, including one a caller set before
            // showing. Each call installs a listener for its own runnable.
            setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    handler.removeCallbacks(runnable);
                }
            });
            // After 5000 ms the runnable closes the popup if no tap or other dismiss removed it
            // first.
            handler.postDelayed(runnable, 5000);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        // The callback gets the raw view id and runs before dismiss, so it can still read
        // getLastAyah while the popup is open.
        memorizeCallBack.onMenuClick(v.getId());
        dismiss();
    }

    @Override
    public void showAtLocation(View anchorView, int xgravity, int x, int y) {
        // Only this show method is overridden. Showing with showAsDropDown opens the popup without
        // the auto-dismiss timer.
        super.showAtLocation(anchorView, xgravity, x, y);
        try {
            dismissItself();
        } catch (Exception ex) {
        }
    }

    public void setLastAyah(int selectedAayah) {
        this.selectedAayah = selectedAayah;
    }

    public int getLastAyah() {
        return this.selectedAayah;
    }

}
