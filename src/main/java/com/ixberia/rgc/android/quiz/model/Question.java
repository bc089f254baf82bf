package com.ixberia.rgc.android.quiz.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A quiz question with its answers and the categories it belongs to.
 * Questions are kept in TreeSets; two distinct questions never compare
 * equal, so none is lost from a selection.
 */
public class Question implements Comparable<Question> {

    private String qid;
    private String text;
    private String description;
    private List<Category> categories = new LinkedList<>();
    private List<Answer> answers = new ArrayList<>();

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the live list; the parser adds the referenced categories to it.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public void addAnswer(Answer answer) {
        answers.add(answer);
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Returns a shuffled copy of the answers.
     */
    public List<Answer> getScrambledAnswers() {
        // Shuffles a copy, so the stored answer order stays unchanged between calls.
        List<Answer> list = new ArrayList<>(answers);
        Collections.shuffle(list);
        return list;
    }

    /**
     * Returns the first correct answer, or null if there is none.
     */
    public Answer getCorrectAnswer() {
        // Null entries are skipped. With several correct answers, only the first one in list order
        // counts.
        for (Answer a : answers) {
            if (a != null && a.isCorrect()) {
                return a;
            }
        }
        return null;
    }

    public boolean hasCorrectAnswer() {
        return getCorrectAnswer() != null;
    }

    @Override
    public int compareTo(Question other) {
        if (this == other) {
            return 0;
        }
        // A null qid sorts like an empty one, before all other ids.
        String a = qid == null ? "" : qid;
        String b = other.qid == null ? "" : other.qid;
        int c = a.compareTo(b);
        if (c == 0) {
            // The identity hash breaks ties between distinct questions sharing a qid, so both stay
            // in a TreeSet. Their relative order is arbitrary but fixed while both objects live.
            c = Integer.compare(System.identityHashCode(this),
                    System.identityHashCode(other));
        }
        return c;
    }
}
