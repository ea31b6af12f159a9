/*
 * Plain record of one score activity with its score and today's count.
 */
package com.fenritec.app.plugin.score.bean;

public class ScoreActiveEntity {
    public int id;
    public String name;
    public int score;
    public int timesToday;
    public String descr;
    public boolean isItemBottom;
}
