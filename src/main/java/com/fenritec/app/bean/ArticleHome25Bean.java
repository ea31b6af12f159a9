/*
 * Extends ArticleBean with a short text field and a list of image strings.
 */
package com.fenritec.app.bean;

import java.util.ArrayList;

public class ArticleHome25Bean extends ArticleBean {
    public String simpleContent;
    public ArrayList<String> images;
}
