/*
 * Keeps the one shared state of a quiz round: the loaded Quiz, the questions drawn for the round,
 * the selected categories, the current question index and the answers given. Screens reach it
 * through getInstance. Answers are stored by question index, so answering an index again replaces
 * the earlier answer. reset clears questions, answers and the index. The loaded quiz, the selected
 * categories and the last count option are kept.
 */
package com.ixberia.rgc.android.quiz.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Singleton state of the quiz
 * 
 * 
 */
public class QuizState {
    private static final QuizState INSTANCE = new QuizState();

    private Quiz quiz;
    private int currQuestionIndex;
    private boolean isQuizRunning;
    private List<Question> generatedQuestions = new LinkedList<>();
    private List<Category> selectedCategories = new LinkedList<>();

    private QCountOption lastSelectedQCount;

    /**
     * Vector gives synchronized access to the answer lists.
     */
    private List<Answer> selectedAnswers = new Vector<>();
    private List<Answer> correctAnswers = new Vector<>();

    public static QuizState getInstance() {
        return INSTANCE;
    }

    public boolean isQuizRunning() {
        return isQuizRunning;
    }

    public void setQuizRunning(boolean isQuizRunning) {
        this.isQuizRunning = isQuizRunning;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    public int getCurrQuestionIndex() {
        return currQuestionIndex;
    }

    public void setCurrQuestionIndex(int currQuestionIndex) {
        this.currQuestionIndex = currQuestionIndex;
    }

    public int nextQuestionIndex() {

        // Pre-increment returns the new index: from 0, the first call returns 1.
        return ++currQuestionIndex;
    }

    public List<Question> getQuestions() {
        return generatedQuestions;
    }

    public void addQuestions(Collection<Question> questions) {
        this.generatedQuestions.addAll(questions);
        // The whole list is reshuffled, including questions added earlier.
        Collections.shuffle(this.generatedQuestions);
    }

    public QCountOption getLastSelectedQCount() {
        return lastSelectedQCount;
    }

    public void setLastSelectedQCount(QCountOption lastSelectedQCount) {
        this.lastSelectedQCount = lastSelectedQCount;
    }

    public List<Answer> getSelectedAnswers() {
        return selectedAnswers;
    }

    public boolean isLastQuestion() {
        // With 10 questions, index 9 is the last. An empty list counts as at its last question
        // because -1 <= 0.
        return generatedQuestions.size() - 1 <= this.currQuestionIndex;
    }

    public void answerSelectedAtIndex(Answer answer, int index) {
        // An index at or past the end appends: with 2 stored answers, index 5 lands at position 2.
        // A smaller index replaces the answer in place.
        if (index >= selectedAnswers.size()) {
            selectedAnswers.add(answer);
        } else {
            selectedAnswers.remove(index);

            selectedAnswers.add(index, answer);
        }

    }

    public List<Answer> getCorrectAnswer() {
        
        return correctAnswers;
    }

    public void answerCorrectAtIndex(Answer answer, int index) {
        // Same rule as answerSelectedAtIndex: append at or past the end, otherwise replace.
        if (index >= correctAnswers.size()) {
            correctAnswers.add(answer);
        } else {
            correctAnswers.remove(index);
            correctAnswers.add(index,answer);
        }

    }

    public void reset() {
        this.isQuizRunning = false;
        this.generatedQuestions.clear();
        this.selectedAnswers.clear();
        this.correctAnswers.clear();
        this.currQuestionIndex = 0;
    }

    public int getSelectedCategoryCount() {
        return selectedCategories.size();
    }

    public int getQuestionCount() {
        return quiz.getNumberOfQuestions();
    }

    public boolean isSingleCategoryQuiz() {
        // Counts all categories of the loaded quiz, so setQuiz must have been called.
        return getQuiz().getCategories().size() == 1;
    }

    public void addSelectedCategory(Category category) {
        selectedCategories.add(category);
    }

    public void addSelectedCategories(Collection<Category> categories) {
        selectedCategories.addAll(categories);
    }

    public void clearSelectedCategories() {
        selectedCategories.clear();
    }

    public List<Category> getSelectedCategories() {
        return selectedCategories;
    }

    public enum QCountOption {
        /**
         * C_ALL is Integer.MAX_VALUE, which is at least any list size. Passed as n to
         * Quiz.getNRandQuestion4Categories, it takes the branch that returns every question.
         */
        C_10(10), C_20(20), C_30(30), C_40(40), C_50(50), C_ALL(Integer.MAX_VALUE);

        QCountOption(int count) {
            this.value = count;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

}
