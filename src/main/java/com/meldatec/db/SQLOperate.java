/*
 * Declares the data access for the tables in DBOpneHelper, with add, find or search, delete and
 * existence-check methods for each table. Identifiers are passed as Strings to match the text
 * columns. findRssById takes an int, which matches the integer _id key.
 */
package com.meldatec.db;

import com.meldatec.dao.DlMusicItem;
import com.meldatec.dao.DlPicItem;
import com.meldatec.dao.DlVideoItem;
import com.meldatec.dao.FvMusicItem;
import com.meldatec.dao.PersonList;
import com.meldatec.dao.RssList;
import com.meldatec.dao.VideoList;

import java.util.ArrayList;
import java.util.List;

public interface SQLOperate {
	//-----RSS-------------
	public void addRss(RssList rss);
	public void addTabRss(RssList rss);
	public List<RssList> findRss();
	public RssList findRssById(int id);
	public void updataRss(RssList rss);
	public void updataTabRss(RssList rss);
	public String findRss2String();
	public void deleteRss(String catid);
	public void deleteTabRss(String catid);
	/**
	 * The check methods return a boxed Boolean, so a caller that unboxes the result relies on the
	 * implementation never returning null.
	 */
	public Boolean checkIsRss(String catid);
	public Boolean checkIsTabRss(String catid);
	public Boolean checkIsTabRssCatnam(String catid,String catname);
	
	
	//----Attention---关注列表
	public void  addAttention(PersonList personlist);
	public ArrayList<PersonList> findAttention();
	public void deleteAttention(String personid);
	public Boolean checkIsAttention(String personid);
	
	//----VideoFav-----视频收藏夹----
	public void addFav(VideoList videolist);
	public ArrayList<VideoList> findFav();
	public void deleteFav(String videoid);
	public Boolean checkIsFav(String videoid);
	
	//----VideoDownload----视频下载笔记
	public void addDownloadVideo(DlVideoItem videoList);
	public ArrayList<DlVideoItem> searchDlVideos(String order);
	/**
	 * The parameter is named id, while the check takes videoid; the column each matches is set by
	 * the implementation.
	 */
	public void deleteDlVideoItem(String id);
	public Boolean IsDlVideoExist(String videoid);
	
	//----PicDownload----图片下载笔记
	public void addDownloadPic(DlPicItem picList);
	public ArrayList<DlPicItem> searchPics(String order);
	public void deleteDlPicItem(String id);
	public Boolean IsDlPicExist(String picid);
	
	//----MusicFav-----音乐收藏夹----
	public void addMusicFav(FvMusicItem musicList);
	public ArrayList<FvMusicItem> searchMusicFavs(String order);
	public void deleteFvMusicItem(String id);
	public Boolean IsFvMusicExist(String musicid);	
	
	//----MusicDownload----音乐下载笔记
	public void addDlMusic(DlMusicItem musicList);
	public ArrayList<DlMusicItem> searchDlMusics(String order);
	public void deleteDlMusicItem(String id);
	public Boolean IsDlMusicExist(String musicid);
}
