/*
 * Holds the audio record for one aayah: surah, aayah, page, reciter, local file path, remote URL
 * and an integer download flag. Path and URL start empty and page starts at 0; the flag is stored
 * as an int but read back as a boolean.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.io.Serializable;

import qa.zalmetia.com.zalmetia.helpers.CommonUtils;

public class AudioBO implements Serializable
{
	private int aayah;
	private String audioPath;
	private int downloadStatus;
	private int pagenumber = 0;
	private String reciter;
	private int Surah;
	private String urlPath = "";

	public AudioBO()
	{
		this.audioPath = "";
	}

	public int getAayah()
	{
		return aayah;
	}

	public void setAayah(int aayah)
	{
		this.aayah = aayah;
	}

	public String getAudioPath()
	{
		return this.audioPath;
	}

	public void setAudioFilePath(String audioPath)
	{
		this.audioPath = audioPath;
	}

	// Marked as downloaded only counts if the file is still on disk
	public boolean getDownloadStatus()
	{
		// Only the value 1 counts, so 0, 2 or any other value returns false without a file check.
		boolean isDownloaded = (this.downloadStatus == 1);

		return isDownloaded ? CommonUtils.isFileExist(getAudioPath()) : isDownloaded;
	}

	public void setDownloadStatus(int downloadStatus)
	{
		this.downloadStatus = downloadStatus;
	}

	public int getPagenumber()
	{
		return pagenumber;
	}

	public void setPagenumber(int pagenumber)
	{
		this.pagenumber = pagenumber;
	}

	public String getReciter()
	{
		return reciter;
	}

	public void setReciter(String reciter)
	{
		this.reciter = reciter;
	}

	public int getSurah()
	{
		return Surah;
	}

	public void setSurah(int surah)
	{
		Surah = surah;
	}

	public String getUrlPath()
	{
		return urlPath;
	}

	public void setUrlPath(String urlPath)
	{
		this.urlPath = urlPath;
	}

}
