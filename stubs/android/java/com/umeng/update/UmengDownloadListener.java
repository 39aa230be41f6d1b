package com.umeng.update;

/**
 * Stand-in for Umeng update's listener of a package download.
 */
public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
