/*
 * Collects the immediate entries of one directory whose names contain a keyword, ignoring case,
 * then turns them into FileInfo objects through DataManager. searchFile only appends matches and
 * getSearchResult appends to resultList, so clear() must run before each new search or earlier
 * results are returned again.
 */
package com.pelsaza.data;

import android.content.Context;

import com.pelsaza.model.FileInfo;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class SearchFile {
	private Vector<File> fileList = new Vector<File>(); // 记录文件
	private Vector<File> folderList = new Vector<File>(); // 记录文件夹
	private Vector<FileInfo> resultList = new Vector<FileInfo>(); // 最后的搜索结果
	private Context context;

	public SearchFile(Context c) {// 构造函数
		context = c;
	}

	public Vector<FileInfo> getSearchResult() {
		// 对搜索到的文件或文件夹进行排序(只是简单的按字符来排序)
		Collections.sort(folderList);
		Collections.sort(fileList);

		// 转换FileInfo的集合，这样搜索的结果就可以保持与文件管理器界面的统一。
		Vector<File> list = new Vector<File>();
		list.addAll(folderList);
		list.addAll(fileList);

		for (File file : list) {
			FileInfo fileInfo = DataManager.getFileInfo(context, file);
			resultList.add(fileInfo);
		}

		return resultList;
	}

	public void clear() {
		fileList.clear();
		folderList.clear();
		resultList.clear();
	}

	/**
	 * Only direct children of filePath are checked; a listing that fails or returns null ends the
	 * call with nothing added.
	 */
	public void searchFile(String fileTitle, String filePath) {
		String keyword = fileTitle.toLowerCase();// 若匹配项为英文字母，则不分大小写
		File[] files;
		try {
			// 列出path路径下的所有文件
			files = new File(filePath).listFiles();

		} catch (Exception e) {
			return;
		}
		if (files == null) {
			return;
		}
		for (File file : files) {
			// An empty keyword matches every folder, because indexOf("") is 0, but files need a
			// non-empty keyword.
			if (file.isDirectory()) {
				String str = file.getName();
				if (str.toLowerCase().indexOf(keyword) != -1) {
					folderList.add(file);
				}
			} else if (file.isFile() && keyword != null && !keyword.isEmpty()) {// 若结果是文件且关键字不为空
				String str = file.getName();
				if (str.toLowerCase().indexOf(keyword) != -1) {
					fileList.add(file);
				}
			}
		}
	}
}
