/*
 * Holds the question list for one exercise set. getQuestions returns the stored list itself, and
 * it is null, not empty, until setQuestions runs.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Exercises implements Serializable {
    private ArrayList<Question> questions;

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }
}
