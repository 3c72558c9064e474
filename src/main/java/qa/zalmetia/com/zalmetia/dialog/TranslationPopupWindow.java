/*
 * Shows one ayah's translation in a popup as wide as the screen, with previous/next stepping,
 * sharing, closing and a jump to the translator list. The constructor inflates the layout, loads
 * the translation map once for the selected translator, fills the texts through setAyaDtails and
 * then reads the surah's ayah count. Each previous/next click moves mAyahNumber inside its bounds
 * and calls setAyaDtails again, which rebuilds the lookup keys from mSurahNumber, mAyahNumber and
 * the selected translator. In memorization mode the bounds are memorizationBO's start and end
 * ayah; otherwise they are 1 and maxAyaCount.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.AyahByAyahMemorizationController;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class TranslationPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    final RelativeLayout popupView;

    View mNextBtn,mPreviousBtn;
    TextView mAyahTraslationTextview,mAyahDetailTextView;

    /**
     * Translation text keyed by surah, ayah and translator; stays null if loading fails, and then
     * no translation is shown.
     */
    HashMap<String,String> mTranslationMap;
    /**
     * mAyahNumber is the ayah on screen and the only value previous/next change; mSurahNumber is
     * fixed from memorizationBO at construction.
     */
    int mAyahNumber,mSurahNumber;
    /**
     * Upper bound for the next button outside memorization mode.
     */
    int maxAyaCount;
    MemorizationBO memorizationBO;
    boolean isMemorizationMode;
    /**
     * These three are not used here except to be handed on to TranlsationListPopup when the
     * translation settings button is pressed.
     */
    LinearLayout llScrollLayout;
    ListView mListView;
    AyahByAyahMemorizationController ayahByAyahMemorizationController;
    public TranslationPopupWindow(ListView listView,LinearLayout langLinearLayout,
                                  AyahByAyahMemorizationController ayahByAyahMemorizationController,
                                  Context context, MemorizationBO memorizationBO,int ayah,
                                  boolean isMemorizationMode) {
        super(context);

        this.mListView=listView;
        this.llScrollLayout=langLinearLayout;
        this.ayahByAyahMemorizationController=ayahByAyahMemorizationController;
        this.context = context;
        this.memorizationBO=memorizationBO;
        this.isMemorizationMode=isMemorizationMode;
        mSurahNumber=memorizationBO.getSurah();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = (RelativeLayout) inflater.inflate(R.layout.translation_layout, null);
        // The context must be an Activity; any other Context fails this cast.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // With clipping disabled below, the 20 extra pixels let the popup run past the screen
        // edges.
        setWidth(width+20);
        float density = context.getResources().getDisplayMetrics().density;
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupView.findViewById(R.id.tv_share).setOnClickListener(this);
        popupView.findViewById(R.id.btn_translation_setting).setOnClickListener(this);
        popupView.findViewById(R.id.tv_close).setOnClickListener(this);


        mNextBtn=popupView.findViewById(R.id.ll_next);
        mPreviousBtn=popupView.findViewById(R.id.ll_previous);

        mNextBtn.setOnClickListener(this);
        mPreviousBtn.setOnClickListener(this);

        mAyahTraslationTextview=(TextView)popupView.findViewById(R.id.tv_aya_translation);
        mAyahDetailTextView=(TextView)popupView.findViewById(R.id.tv_ayah_detail);
        this.mAyahNumber=ayah;

        try {
            // A null selectedTranslator throws here and is caught, leaving mTranslationMap null.
            // The two loads differ only in the boolean: true for "Yusuf Ali", false for every
            // other translator.
            if(QAPrefrencesManager.selectedTranslator.equals("Yusuf Ali")){
                mTranslationMap= QADataSource.getSurahTranslationText(context,"", true);
            }
            else{
                mTranslationMap= QADataSource.getSurahTranslationText(context,"", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setAyaDtails does not read maxAyaCount, so the order of these two steps does not matter;
        // onClick does read it, and it is set before the constructor returns.
        setAyaDtails();
        //get maxAyaCount
        String key=QADataSource.SURAH_MAX_COUNT+mSurahNumber;
        maxAyaCount=QADataSource.surahMaxAyahCountList.get(key);
        setFonts();
    }
    private void setFonts() {
        ((TextView)popupView.findViewById(R.id.tv_aya_translation)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)popupView.findViewById(R.id.tv_close)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView)popupView.findViewById(R.id.tv_ayah_detail)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)popupView.findViewById(R.id.tv_previous)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)popupView.findViewById(R.id.tv_next)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)popupView.findViewById(R.id.tv_share)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

    }

    /**
     * Refreshes both texts for the current ayah. For surah 2, ayah 255 and translator "Yusuf Ali"
     * the key is "TRANSLATION_2_ayah_255_Yusuf Ali". A missing entry leaves the previous ayah's
     * text on screen, and with a null map the detail line is not updated either.
     */
    void setAyaDtails(){
        if(mTranslationMap!=null){
            String key= "TRANSLATION_"+mSurahNumber+"_ayah_"+mAyahNumber+"_"+QAPrefrencesManager.selectedTranslator;
            String valuetranslation=mTranslationMap.get(key);
            if(valuetranslation!=null){
                mAyahTraslationTextview.setText(Html.fromHtml(""+mTranslationMap.get(key)));
            }
            if(QADataSource.surahNameHashMap!=null){
                key="SURAH_NUMBER"+mSurahNumber;
                String value=QADataSource.surahNameHashMap.get(key);
                if(value!=null){
                    // The detail line reads as the surah name, then " , Ayah " and the number.
                    mAyahDetailTextView.setText(value+" , Ayah "+mAyahNumber);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_previous:
                // Going back is allowed above ayah 1, or above the start ayah in memorization
                // mode. At the bound the click only hides the previous button: with start ayah 5
                // and ayah 5 shown, the press changes no text. Moving back re-shows the next
                // button, which an earlier press at the end may have hidden.
                if((mAyahNumber > 1 && !isMemorizationMode)||(mAyahNumber>(memorizationBO.getStartAayah()) && isMemorizationMode)){
                    -- mAyahNumber;
                    setAyaDtails();
                    mNextBtn.setVisibility(View.VISIBLE);
                }else{
                    mPreviousBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_next:
                // Mirror of the previous case: with end ayah 10 in memorization mode, ayah 9 steps
                // to 10, and a further press hides the next button instead of moving.
                if((isMemorizationMode && mAyahNumber<memorizationBO.getEndAayah())||((!isMemorizationMode)&&mAyahNumber<maxAyaCount)){
                    ++ mAyahNumber;
                    setAyaDtails();
                    mPreviousBtn.setVisibility(View.VISIBLE);
                }else{
                    mNextBtn.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_share:
                try {
                    // Any exception here, including one from the analytics calls after the chooser
                    // opens, is logged and reported with a short message.
                    String SHARE_LINK="As I was memorizing the Quran using the " +context.getString(R.string.app_hashtag)+" app," +
                            " I came across this inspiring ayah. I hope you will find inspiration and benefit in it too, Insha’Allah. " +
                            "https://play.google.com/store/apps/details?id="+context.getPackageName();
                    // The share carries an image stream plus a text with the store link; the
                    // stream extra is whatever CommonUtils.savebitmap returns for the popup view.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    String shareBody = "Just sharing something that inspired me :)";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,      shareBody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,SHARE_LINK);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.savebitmap(popupView));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    // The shared event is recorded with the translation mode as soon as the
                    // chooser has been started, whether or not the user completes the share.
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE, QAConstants.CleverTap.Events.SHARED_MODE_TRANSLATION);
                    QAUserManager.getInstance().getCleverTapObj(context).event.push(QAConstants.CleverTap.Events.SHARED,prodViewedAction);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to share", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.btn_translation_setting:
                // The list popup is built from the same list view, BO, layout and controller this
                // popup was given; this popup is dismissed before the list popup is shown.
                TranlsationListPopup trp=new TranlsationListPopup(context,mListView,memorizationBO,llScrollLayout,ayahByAyahMemorizationController);
                dismiss();
                trp.show();
                break;
        }
    }
}
