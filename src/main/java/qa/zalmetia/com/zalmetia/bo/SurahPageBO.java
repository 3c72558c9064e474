/*
 * Holds one page of text with its surah, juz and bismi data, and splits that text into per-surah
 * items when it carries 1BISMI1 surah-start markers. Callers first fill the scalar fields, the
 * page number and the name, number and bismi lists. Then they call setPageText, which runs
 * processPageText to build pageTextItemsList and then setCountLength to measure first-line
 * lengths. setCountLength also raises static maxima shared by every instance, so each page
 * processed can change them for the whole process.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;

public class SurahPageBO {
	public int pagenumber=0;
	public int Surah;
	public int Juz;
	public String pageText="";
	public String bismiText="";
	public String pageTextForHeader="";
	public int ayaTag=0;
	public String[] pageTextList;
	public String surahName="";
	public String SurahNumberList[];
	public String SurahNameList[];
	/**
	 * Starts true and is set false by processPageText once the text contains the 1BISMI1 marker;
	 * nothing here sets it back to true.
	 */
	public boolean singlePageCase=true;
	
	/**
	 * Longest first-line length among this page's items, raised by setCountLength and never reset,
	 * so calling setPageText twice keeps the larger result of both runs.
	 */
	public int pageCharacterLengt=0;

	/**
	 * Static maxima shared across instances, one per category chosen in setCountLength: 0 for a
	 * lone item with no name and no bismi, 1 for a lone named item or two items whose first lacks
	 * both, 2 to 4 for that many items otherwise.
	 */
	public static int maxLenghtFor0=0;
	public static int maxLenghtFor1=0;
	public static int maxLenghtFor2=0;
	public static int maxLenghtFor3=0;
	public static int maxLenghtFor4=0;
	
	/**
	 * Page number that first reached the matching maximum; a later page with an equal length does
	 * not replace it, because the comparison is strict.
	 */
	public static int maxPageNoFor0=0;
	public static int maxPageNoFor1=0;
	public static int maxPageNoFor2=0;
	public static int maxPageNoFor3=0;
	public static int maxPageNoFor4=0;
	
	public  ArrayList<Integer> startIndexBismiList;
	public  ArrayList<Integer> endIndexBismiList;
	
	/**
	 * One surah's slice of the page; surahName and bismi stay null for a slice with no name and no
	 * bismi assigned, and setCountLength tests exactly that pair.
	 */
	public class PageTextItem{
		public String surahName;
		public String text;
		public String bismi;
		public int suraNumber;
	}
	
	public  ArrayList<PageTextItem> pageTextItemsList;
	
	public int getJuz() {
		return Juz;
	}

	
	

	public int getAyaTag() {
		return ayaTag;
	}

	public void setAyaTag(int ayaTag) {
		this.ayaTag = ayaTag;
	}

	public String getBismiText() {
		return bismiText;
	}

	/**
	 * A null argument leaves SurahNameList as it was: either the null-field guard skips the split
	 * or the split's exception is caught. setSurahName assigns the field before calling here.
	 */
	public void setSurahNameList(String SurahName) {
		try{
		if(surahName!=null){
		SurahNameList = SurahName.split(",");
		}
		} catch (Exception eer) {
}
		}
	
	
	public void setBismiText(String bismiText) {
		
		if(bismiText!=null && bismiText.contains("\ufd3f"))
		{
			StringBuilder str=new StringBuilder(bismiText);
			bismiText=str.substring(0, bismiText.indexOf("\ufd3f")).toString();
		}
		
	
		this.bismiText = bismiText;
	}


	public String[] getSurahNumberList() {
		return SurahNumberList;
	}


	/**
	 * processPageText parses entries from this array, so it must be set before setPageText.
	 */
	public void setSurahNumberList( String surahNumberList) {
		if(surahNumberList!=null){
		try{
			SurahNumberList= surahNumberList.split(",");
			
		} catch (Exception eer) {
			Debug.LogMessage(eer.getMessage());
}
		}
		
	}


	public void setJuz(int juz) {
		Juz = juz;
	}


	public int getPagenumber() {
		return pagenumber;
	}


	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}


	public ArrayList<Integer> ayasNumbersList;
	
	/**
	 * Keeps each parsed number except -1 and -2, and drops an entry equal to the one just before
	 * it, so only adjacent repeats go: 3,3,4,-1,4 gives [3, 4, 4]. A non-numeric entry throws
	 * NumberFormatException and a null argument throws NullPointerException; neither is caught.
	 */
	public void setAayahNumberList(String pAayahNumberList){
		ayasNumbersList=new ArrayList<Integer>();
		String[] aayahTemplist = pAayahNumberList.split(",");
		for (int i = 0; i < aayahTemplist.length; i++) {
			
			if (i == 0 || (i>0 && !aayahTemplist[i-1].equalsIgnoreCase(aayahTemplist[i]))) {
				int value =  Integer.parseInt(aayahTemplist[i]);
				if (value != -1 && value !=-2) {
					ayasNumbersList.add(value );
				}
			}
		}
	}

	public String getPageText() {
		return pageText;
	}


	/**
	 * Replaces pageTextItemsList before parsing, so earlier items are discarded. Any exception
	 * from parsing or measuring is swallowed, which can leave the list only partly filled and the
	 * lengths unmeasured.
	 */
	public void setPageText(String pageText) {
		this.pageText = pageText;
	
		pageTextItemsList=new ArrayList<SurahPageBO.PageTextItem>();
		
		try{
			processPageText(this.pageText);
			setCountLength();
		}
		catch (Exception ex) {
		}
		
	}


	public int getSurah() {
		return Surah;
	}


	public void setSurah(int surah) {
		Surah = surah;
	}




	public String getSurahName() {
		return surahName;
	}


	public void setSurahName(String surahName) {
		this.surahName = surahName;
		setSurahNameList(surahName);
	}


	
	/**
	 * Returns its argument unchanged; the results land in pageTextItemsList, this.pageText,
	 * pageTextList and startIndexBismiList. When the marker is present but SurahNameList is null,
	 * no item is added.
	 */
	String processPageText(String pageText){
		StringBuilder sb=new StringBuilder(pageText);
		
		if(pageText.contains("1BISMI1"))
		{
			
			String bismiTextList[]=null;
			if(bismiText!=null)
				bismiTextList=bismiText.split(",");
			
			this.singlePageCase=false;
		StringBuilder str=new StringBuilder(pageText);
		startIndexBismiList=new ArrayList<Integer>();
		int idx=0;
		do{
			idx=pageText.indexOf("1BISMI1",idx);
			if(idx!=-1){
				startIndexBismiList.add(idx);
				idx=idx+2;
			}
			
		}while(idx!=-1);
		
		
		if(SurahNameList != null && startIndexBismiList !=null){
			// A single marker at offset 0 makes the whole text one item using the page-level name,
			// bismi and surah number.
			if(startIndexBismiList.size()==1 && startIndexBismiList.get(0)==0 )
			{
				PageTextItem itemEntry=new PageTextItem();
				 this.pageText = CommonUtils.getReplaceAllString(pageText, "1BISMI1","");
				 this.pageText = CommonUtils.getReplaceAllString(this.pageText, "2BISMI2","");
				itemEntry.text=this.pageText;
				
				itemEntry.surahName=surahName;
				itemEntry.bismi=bismiText;
				itemEntry.suraNumber=Surah;
				pageTextItemsList.add(itemEntry);
			}
			else if(startIndexBismiList.size()>1 && startIndexBismiList.get(0)==0){
				// Text before the leading marker is empty, so index 0 is skipped and segment i
				// maps to list entry i-1: 1BISMI1A1BISMI1B splits to ["", "A", "B"], giving A with
				// names[0] and B with names[1].
				pageTextList=pageText.split("1BISMI1");
				this.pageText="";
				for(int i=1;i<pageTextList.length;i++)
				{
					PageTextItem itemEntry=new PageTextItem();
					
					  
					
					itemEntry.text=pageTextList[i];
										
					itemEntry.surahName=SurahNameList[i-1];
					itemEntry.suraNumber=Integer.parseInt(SurahNumberList[i-1]);
					if(bismiTextList!=null)
					itemEntry.bismi=bismiTextList[i-1];
					pageTextItemsList.add(itemEntry);
				}
				
			}
			else if(startIndexBismiList.get(0)!=0){
				// Text before the first marker becomes segment 0 with no name, segment i gets name
				// i-1 but number i, and any segment holding 2BISMI2 gets the first bismi. For
				// X1BISMI1Y, X gets number[0] and Y gets name[0], plus number[1] when that entry
				// exists.
				pageTextList=pageText.split("1BISMI1");
				
				this.pageText="";
				
				for(int i=0;i<pageTextList.length;i++)
				{
					PageTextItem itemEntry=new PageTextItem();
					itemEntry.text=pageTextList[i];
					
					this.pageText+= pageTextList[i];
					if(i!=0){
						itemEntry.surahName=SurahNameList[i-1];
						
					}
					if(i<SurahNumberList.length)
					itemEntry.suraNumber=Integer.parseInt(SurahNumberList[i]);
					if(pageTextList[i].contains("2BISMI2") && bismiTextList!=null)
					itemEntry.bismi=bismiTextList[0];
					pageTextItemsList.add(itemEntry);
				}
				// String.split drops a trailing empty segment, so a marker at the very end leaves
				// one segment; an extra empty item carrying the page's surah name is then added
				// after it.
				if(pageTextList.length==1){
					PageTextItem itemEntry=new PageTextItem();
					itemEntry.text="";
					if(surahName!=null){
						itemEntry.surahName=surahName;
					}
					pageTextItemsList.add(itemEntry);
				}
			}
		
				}
	}else{
		PageTextItem itemEntry=new PageTextItem();
		
		itemEntry.text=pageText;
		
		itemEntry.surahName=surahName;
		itemEntry.bismi=bismiText;
		itemEntry.suraNumber=Surah;
		pageTextItemsList.add(itemEntry);
	
		
	}
		
		// strip the bismi markers and the first line break from every item
		for(int i=0;i<pageTextItemsList.size();i++){
			
			pageTextItemsList.get(i).text=CommonUtils.getReplaceAllString(pageTextItemsList.get(i).text,"1BISMI1","");
			pageTextItemsList.get(i).text=CommonUtils.getReplaceAllString(pageTextItemsList.get(i).text,"2BISMI2","");
			pageTextItemsList.get(i).text=CommonUtils.getReplaceFirstString(pageTextItemsList.get(i).text,"\n","");
			
			if(pageTextItemsList.get(i).suraNumber==0){
				pageTextItemsList.get(i).suraNumber=Surah;
			}
		
		}
		
		return pageText;
	}
	
	
	
	/**
	 * Measures only the first line of each item's text, split on the system line separator. It
	 * routes that length to one static category by item count and by whether item 0 lacks both
	 * name and bismi; zero or more than four items change nothing. Two named items whose first
	 * lines are 12 and 30 characters on page 5 give pageCharacterLengt 30 and, if maxLenghtFor2
	 * was 25, set it to 30 and maxPageNoFor2 to 5.
	 */
	public void setCountLength(){
		int tempCount =0 ;
		
		
		if(pageTextItemsList.size()==1){
			for(int i=0;i<pageTextItemsList.size();i++){
				
				if(pageTextItemsList.get(0).surahName==null && pageTextItemsList.get(0).bismi==null){// entry without surah name and bismi
					
					
					
					String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
					
					if(lineTextListForLenght.length>0){				
				
					for(int j=0;j<pageTextItemsList.size();j++){
						tempCount=lineTextListForLenght[j].length();
						
						if(pageCharacterLengt<tempCount){
							pageCharacterLengt=tempCount;
						}
						
						if(maxLenghtFor0<tempCount){
							maxLenghtFor0=tempCount;
							maxPageNoFor0=pagenumber;
						}
						
					}
				}
				
				}
				else{
					
					
					
					String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
					
					if(lineTextListForLenght.length>0){				
				
						tempCount=lineTextListForLenght[0].length();
					
						if(pageCharacterLengt<tempCount){
							pageCharacterLengt=tempCount;
						}
						if(maxLenghtFor1<tempCount){
							maxLenghtFor1=tempCount;
							maxPageNoFor1=pagenumber;
						}
							
						
					
				}
					
				}
			}
		}
		
		
		else if(pageTextItemsList.size()==2 && pageTextItemsList.get(0).surahName==null && pageTextItemsList.get(0).bismi==null){//fisrt entry without bismi
			for(int i=0;i<pageTextItemsList.size();i++){
				
				// This test reads item 0, which the branch condition already fixed as lacking name
				// and bismi, so both items are counted under category 1.
				if(pageTextItemsList.get(0).surahName==null && pageTextItemsList.get(0).bismi==null  ){
					
					
					
					String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
					
					if(lineTextListForLenght.length>0){				
						tempCount=lineTextListForLenght[0].length();
						
					
							if(pageCharacterLengt<tempCount){
								pageCharacterLengt=tempCount;
							}
							
							if(maxLenghtFor1<tempCount){
								maxLenghtFor1=tempCount;
								maxPageNoFor1=pagenumber;
							}	
					}
					
				}
				else{
					
					String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
					
					if(lineTextListForLenght.length>0){				
						tempCount=lineTextListForLenght[0].length();
					
						if(pageCharacterLengt<tempCount){
							pageCharacterLengt=tempCount;
						}
						
						if(maxLenghtFor2<tempCount){
							maxLenghtFor2=tempCount;
							maxPageNoFor2=pagenumber;
						}
					}
					
				}
			}
		}
		
		
		else if(pageTextItemsList.size()==2){//2 entries
			for(int i=0;i<pageTextItemsList.size();i++){
			
				String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
				
				if(lineTextListForLenght.length>0){				
				tempCount=lineTextListForLenght[0].length();
			
				if(pageCharacterLengt<tempCount){
					pageCharacterLengt=tempCount;
				}
				
				if(maxLenghtFor2<tempCount){
					maxLenghtFor2=tempCount;
					maxPageNoFor2=pagenumber;
				}
				
			}
			}
		}
		
		
		else if(pageTextItemsList.size()==3){//3 entries
			for(int i=0;i<pageTextItemsList.size();i++){
			
				String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
				
				if(lineTextListForLenght.length>0){				
				tempCount=lineTextListForLenght[0].length();
			
				if(pageCharacterLengt<tempCount){
					pageCharacterLengt=tempCount;
				}
				
				if(maxLenghtFor3<tempCount){
					maxLenghtFor3=tempCount;
					maxPageNoFor3=pagenumber;
				}
				
			}
			}
		}
		
		
		else if(pageTextItemsList.size()==4){//4 entries
			for(int i=0;i<pageTextItemsList.size();i++){
			
				String[] lineTextListForLenght=pageTextItemsList.get(i).text.split(System.getProperty("line.separator"));
				
				if(lineTextListForLenght.length>0){				
				tempCount=lineTextListForLenght[0].length();
			
				if(pageCharacterLengt<tempCount){
					pageCharacterLengt=tempCount;
				}
				
				if(maxLenghtFor4<tempCount){
					maxLenghtFor4=tempCount;
					maxPageNoFor4=pagenumber;
				}
				
			}
			}
		}
	}

}
