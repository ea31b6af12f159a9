/*
 * Classifies a URL by testing it against a fixed list of case-insensitive regular expressions and
 * returns the type code of each pattern found in it.
 */
package com.fenritec.web.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class UrlType {
	public static final int ArticleUrl = 1;
	public static final int Other = 0;
	public int type;
	public String pattern;

	public UrlType() {

	}

	public UrlType(int type, String pattern) {
		this.type = type;
		this.pattern = pattern;
	}

	private static final List<UrlType> urlTypeList = Arrays.asList(
			new UrlType(ArticleUrl, ".*#.*article?.*"));

	public static List<Integer> checkUrlTypeList(String url) {
		List<Integer> list = new ArrayList<Integer>();
		if (TextUtils.isEmpty(url) || urlTypeList == null || urlTypeList.size() == 0) {
			return list;
		}
		for (UrlType urlType : urlTypeList) {
			if (Pattern.compile(urlType.pattern, Pattern.CASE_INSENSITIVE).matcher(url).find()) {
				list.add(urlType.type);
			}
		}
		if (list.isEmpty()) {
			list.add(0);
		}
		return list;
	}

}
