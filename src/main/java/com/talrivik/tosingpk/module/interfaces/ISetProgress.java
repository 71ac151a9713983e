/*
 * Callbacks reporting a download's percent progress, completion or failure for one list position
 * and song.
 */
package com.talrivik.tosingpk.module.interfaces;

/**
 * 接口
 */
public interface ISetProgress {
	void setDownloadProgress(int position, int percent, String songId, String musicType);

	void setFinishImg(int position, String songId, String musicType);

	/**
	 * 发生异常
	 */
	void setOnException(int position, String songId, String musicType);

}
