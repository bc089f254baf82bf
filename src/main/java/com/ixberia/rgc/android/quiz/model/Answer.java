/*
 * Plain mutable holder of one answer's id, text and correctness flag, filled through setters.
 */
package com.ixberia.rgc.android.quiz.model;

/**
 * One answer of a question.
 */
public class Answer {

    private String aid;
    /**
     * Defaults to false; Question.getCorrectAnswer returns the first answer where this is true.
     */
    private boolean correct;
    private String text;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
