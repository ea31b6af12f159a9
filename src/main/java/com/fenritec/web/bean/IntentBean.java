/*
 * Describes a navigation target, either an explicit package and class or a scheme, plus string
 * parameters, and renders the target and the parameters as two separate JSON strings.
 */
package com.fenritec.web.bean;

import android.util.JsonWriter;

import com.google.gson.Gson;

import java.io.StringWriter;
import java.util.Map;

public class IntentBean {
	public IntentJumpBean jump = new IntentJumpBean();
	public Map<String, String> params;
	public String id;

	public IntentBean(String packageName, String className, Map<String, String> params) {
		this.jump.packageName = packageName;
		this.jump.className = className;
		this.params = params;
	}

	/**
	 * A null jump keeps the empty target created at the field, so getJumpJson still has an object
	 * to read.
	 */
	public IntentBean(IntentJumpBean jump, Map<String, String> params) {
		if (jump != null) {
			this.jump = jump;
		}
		this.params = params;
	}

	public IntentBean(String scheme, Map<String, String> params) {
		this.jump.scheme = scheme;
		this.params = params;
	}

	public class IntentJumpBean {
		public String packageName;
		public String className;
		public String scheme;
	}

	/**
	 * Writes all three keys even when unset, which then appear as JSON null; if writing fails,
	 * whatever text was written so far is returned.
	 */
	public String getJumpJson() {
		StringWriter sw = new StringWriter();
		JsonWriter jw = new JsonWriter(sw);
		try {
			jw.beginObject().name("packageName").value(jump.packageName).name("className").value(jump.className).name("scheme").value(jump.scheme);
			jw.endObject();

			jw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	public String getParamsJson() {
		Gson gson = new Gson();
		return gson.toJson(params);
	}
}
