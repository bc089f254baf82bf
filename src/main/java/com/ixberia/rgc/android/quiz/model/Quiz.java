/*
 * Holds every quiz question grouped by category and draws question sets for a round. Categories
 * are kept in a sorted set and in a map by id. Each category id maps to its own question list, and
 * a hash set tracks distinct questions, so a question filed under several categories is counted
 * once. addQuestion registers the category as it goes and accepts only questions with at least two
 * answers and a correct one. The query methods read the per-category lists. Each result passes
 * through a TreeSet, so it has no duplicates and comes back in the questions' natural order.
 */
package com.ixberia.rgc.android.quiz.model;

import android.util.Log;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Represents a quiz. This class should be initialized once per app and not be
 * modified after initialization.
 * 
 * 
 */
public class Quiz {
    private static final String LOG_TAG = "Quiz";

    /**
     * Ordered by Category's natural ordering, which getFirstCategory relies on.
     */
    private Set<Category> categories = new TreeSet<>();
    private Set<Question> uniqueQuestions = new HashSet<>();

    private Map<String, Category> catId2Category = new HashMap<>();
    /**
     * Per-category lists keep insertion order, which getFirstNQuestions4Categories uses.
     */
    private Map<String, List<Question>> catId2Questions = new HashMap<>();

    public void addCategory(Category cat) {
        catId2Category.put(cat.getCatId(), cat);
        categories.add(cat);
        // Adding a category again replaces its map entry but keeps the question list already
        // stored for that id.
        if (!catId2Questions.containsKey(cat.getCatId())) {
            catId2Questions.put(cat.getCatId(), new LinkedList<Question>());
        }
    }

    public void addQuestion(Question qs, Category c) {
        // A rejected question is logged with its id, whether it has a correct answer, and its
        // answer count.
        if (qs != null && c != null && qs.getAnswers().size() > 1
                && qs.hasCorrectAnswer()) {
            addCategory(c);
            uniqueQuestions.add(qs);
            catId2Questions.get(c.getCatId()).add(qs);
        } else {
            Log.i(LOG_TAG, "Tried to add invalid question: "
                    + (qs == null ? "null"
                    : qs.getQid()
                    + " "
                    + qs.hasCorrectAnswer()
                    + " "
                    + qs.getAnswers().size()));
        }

    }

    /**
     * A null collection adds nothing, and each category checks and stores the question separately.
     */
    public void addQuestion(Question qs, Collection<Category> cs) {
        if (cs != null) {
            for (Category c : cs) {
                addQuestion(qs, c);
            }
        }
    }

    public List<Question> getQuestions4Category(Category cat) {
        // Returns the stored list itself, so changes made by a caller change the quiz. An unknown
        // id gives null.
        return catId2Questions.get(cat.getCatId());
    }

    public int getNumberOfQuestions() {
        return uniqueQuestions.size();
    }

    public Category getCategory4CatId(String catId) {
        return catId2Category.get(catId);
    }

    public Category getFirstCategory() {
        if (categories == null || categories.isEmpty()) {
            return null;
        } else {
            return categories.iterator().next();
        }
    }

    public List<Question> getNRandQuestion4Categories(int n,
            List<Category> list) {
        Set<Question> questions = new TreeSet<>();
        // Asking for as many questions as the listed categories hold, or more, returns all of them.
        if (n >= getAllQuestions4Categories(list).size()) {
            questions.addAll(getAllQuestions4Categories(list));
        } else {
            // Seeded with the current time in milliseconds.
            Random r = new Random(new Date().getTime());

            Log.i("getRand", "" + list.size());
            // Draws at random until n distinct questions are found; an empty category is skipped.
            while (questions.size() < n) {
                // A category is picked uniformly, then a question within it, so small categories
                // are drawn as often as large ones. Repeated picks collapse in the set until it
                // holds n questions.
                Category cat = list.get(r.nextInt(list.size()));
                List<Question> questionList = getQuestions4Category(cat);
                if (questionList.isEmpty())
                    continue;
                Question q = questionList.get(r.nextInt(questionList.size()));
                questions.add(q);
            }
        }
        return new LinkedList<>(questions);
    }

    public List<Question> getFirstNQuestions4Categories(int n,
            Collection<Category> categories) {
        Set<Question> set = new TreeSet<>();
        for (Category cat : categories) {
            List<Question> base = catId2Questions.get(cat.getCatId());
            if (base != null) {
                int i = 0;
                Iterator<Question> it = base.iterator();
                // Takes up to n questions from each category. n = 10 over 3 categories can yield
                // up to 30, fewer after duplicates merge.
                while (it.hasNext() && i < n) {
                    i++;
                    set.add(it.next());
                }
            }
        }
        return new LinkedList<>(set);
    }

    public List<Question> getAllQuestions4Categories(List<Category> categories) {
        Set<Question> questions = new TreeSet<>();
        for (Category c : categories) {
            questions.addAll(getQuestions4Category(c));
        }
        return new LinkedList<>(questions);
    }

    public Set<Category> getCategories() {
        return categories;
    }

    public Set<Category> getCleanedCategories() {
        Set<Category> set = new TreeSet<>();
        for (Category e : categories) {
            List<Question> tmp = catId2Questions.get(e.getCatId());
            Log.e("CATEG", e.getName() + " " + tmp.size());
            // Keeps only categories that have at least one stored question.
            if (tmp != null && tmp.size() > 0) {
                set.add(e);
            }
        }
        return set;
    }

}
