/*
 * Loads and caches the typefaces used by the reading screens, creating each on first request and
 * reusing it afterwards from a static field or map. The Arabic and bismillah getters branch on the
 * Quran type stored in the user's login preferences. Type 0 uses per-page Madni fonts and a
 * dedicated bismillah font, while other types share one Naskh typeface. English fonts come from
 * bundled assets, and page fonts from the app's files directory. replaceFonts applies one typeface
 * to every text view under a view tree.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class FontUtils {

	// define all fonts here
	private static final String DROID_NAKSH_SANS = "font/noorehuda_latest.ttf";
	private static final String MADNI_QURAN_FONT_BF_HUNDERED_EX ="QCF_P0";
	private static final String MADNI_QURAN_FONT_BF_TEN_EX ="QCF_P00";
	private static final String MADNI_QURAN_FONT_AF_HUNDERED_EX ="QCF_P";
	private static final String BISMI_FONT = "font/QCF_BSML.TTF";
	private static final String ENGLISH_FONT = "font/Museo_700.otf"; 
	private static final String ENGLISH_FONT_500 = "font/Museo_500.otf"; 
	private static final String ENGLISH_FONT_300 = "font/Museo_300.otf"; 
	private static final String ENGLISH_FONT_100 = "font/MuseoSans_100.otf";
	private static final String ENGLISH_FONT_SANS_300 = "font/MuseoSans_300.otf";
	private static final String ENGLISH_FONT_SANS_500 = "font/MuseoSans_500.otf";
	private static final String ENGLISH_FONT_SANS_700 = "font/MuseoSans_700.otf";
	/**
	 * Shared by getArabicFont, getAyaNumberFont and getBISMIFont, so whichever getter runs first
	 * loads the asset and the others reuse it.
	 */
	private static Typeface typefaceDroidNaskh=null;
	private static Typeface typefaceBISMI=null;
	private static Typeface typefaceEnglish=null;
	private static Typeface typefaceEnglish500=null;
	private static Typeface typefaceEnglish300=null;
	private static Typeface typefaceEnglish100=null;
	private static Typeface typefaceEnglishSans300=null;
	private static Typeface typefaceEnglishSans500=null;
	private static Typeface typefaceEnglishSans700=null;
	/**
	 * Page typefaces keyed by file name such as "QCF_P042.ttf", one entry per distinct page
	 * requested.
	 */
	static HashMap<String,Typeface> typefaceHashMap = new HashMap<String, Typeface>();

	// FONT GETTER METHODS

	public static Typeface getArabicFont(Context context,int pageno){
		// The Quran type is read from preferences on every call, so a type change takes effect on
		// the next lookup without clearing any cache.
		int  type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
		Typeface tempTypeface ;
		if(type == 0){
			tempTypeface = getMadniQuranFontByPage(context,pageno);
		}else{
			if (typefaceDroidNaskh==null)
				typefaceDroidNaskh = Typeface.createFromAsset(context.getAssets(), DROID_NAKSH_SANS);
			tempTypeface = typefaceDroidNaskh;
		}

		return tempTypeface;
	}

	/**
	 * Each English getter caches its typeface in its own field, so each returns its own font.
	 */
	public static Typeface getEnglishSans300Font(Context context){
		if (typefaceEnglishSans300==null)
			typefaceEnglishSans300 = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT_SANS_300);
		return typefaceEnglishSans300;
	}

	public static Typeface getEnglishSans500Font(Context context){
		if (typefaceEnglishSans500==null)
			typefaceEnglishSans500 = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT_SANS_500);
		return typefaceEnglishSans500;
	}

	public static Typeface getEnglishSans700Font(Context context){
		if (typefaceEnglishSans700==null)
			typefaceEnglishSans700 = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT_SANS_700);
		return typefaceEnglishSans700;
	}

	public static Typeface getEnglishFont(Context context){
		if (typefaceEnglish==null)
			typefaceEnglish = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT);
		return typefaceEnglish;
	}

	public static Typeface getEnglishFont500(Context context){
		if (typefaceEnglish500==null)
			typefaceEnglish500 = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT_500);
		return typefaceEnglish500;
	}

	public static Typeface getEnglishFont300(Context context){
		if (typefaceEnglish300==null)
			typefaceEnglish300 = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT_300);
		return typefaceEnglish300;
	}
	public static Typeface getEnglishFont100(Context context){
		if (typefaceEnglish100==null)
			typefaceEnglish100 = Typeface.createFromAsset(context.getAssets(), ENGLISH_FONT_100);
		return typefaceEnglish100;
	}

	public static Typeface getAyaNumberFont(Context context){
		if (typefaceDroidNaskh==null)
			typefaceDroidNaskh = Typeface.createFromAsset(context.getAssets(), DROID_NAKSH_SANS);
		return typefaceDroidNaskh;
	}

	public static Typeface getBISMIFont(Context context){
		Typeface tempTypeface ;
		// Type 0 gets the dedicated bismillah asset; every other type falls back to the shared
		// Naskh face, the same one getArabicFont returns for that type.
		int  type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
		if(type == 0){
			if (typefaceBISMI==null)
				typefaceBISMI = Typeface.createFromAsset(context.getAssets(), BISMI_FONT);
			tempTypeface = typefaceBISMI;
		}else{
			if (typefaceDroidNaskh==null)
				typefaceDroidNaskh = Typeface.createFromAsset(context.getAssets(), DROID_NAKSH_SANS);
			tempTypeface = typefaceDroidNaskh;
		}

		return tempTypeface;
	}

	/**
	 * Page numbers are zero-padded to three digits: 7 gives "QCF_P007.ttf", 42 gives
	 * "QCF_P042.ttf" and 604 gives "QCF_P604.ttf". The files come from the app's own files, not
	 * assets.
	 */
	public static Typeface getMadniQuranFontByPage(Context context,int pageno){

		String fileName = "";
		if(pageno<10)
			fileName = MADNI_QURAN_FONT_BF_TEN_EX+pageno+".ttf";
		else if(pageno<100)
			fileName = MADNI_QURAN_FONT_BF_HUNDERED_EX+pageno+".ttf";
		else
			fileName = MADNI_QURAN_FONT_AF_HUNDERED_EX+pageno+".ttf";

		// A failed load leaves null in the map, and because a null lookup counts as missing, the
		// next call for that page reads the file again.
		Typeface temptypeface = typefaceHashMap.get(fileName);
		if (temptypeface==null) {
			try{
				// Resolves to <files dir>/QuranCompanion/MadinaQuran/<fileName>; any exception
				// while creating the typeface is printed, and null is returned.
				File file = new File(context.getFilesDir()+"/QuranCompanion/MadinaQuran/"+fileName);
				String path = file.getAbsolutePath();
				temptypeface = Typeface.createFromFile(path);
			}catch(Exception e){
				e.printStackTrace();
			}
			typefaceHashMap.put(fileName, temptypeface);
		}
		return  temptypeface;
	}

	public static void replaceFonts(ViewGroup viewTree, Typeface font) {

		View child;

		// ViewGroup is tested first so containers are walked depth-first. Any other TextView,
		// including subclasses such as Button and EditText, gets the font, and all other views are
		// left untouched.
		for(int i = 0; i < viewTree.getChildCount(); ++i) {
			child = viewTree.getChildAt(i);
			if(child instanceof ViewGroup) {

				// recursive call
				replaceFonts((ViewGroup)child, font);

			} else if(child instanceof TextView) {
				// base case
				((TextView)child).setTypeface(font);
			}
		}
	}
}
