package com.talrivik.tosingpk.module.interfaces;

/**
 * 接口
 */
public interface ISetProgress {
	void setDownloadProgress(int update_mode, int progress, String dataSize, String retu);

	void setFinishImg(int update_mode, String filePathUrl, String fileName);

	/**
	 * 发生异常
	 */
	void setOnException(int update_mode, String message, String detail);

}
