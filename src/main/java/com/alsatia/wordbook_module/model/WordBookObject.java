/*
 * Bundles the user, the home word book, its tasks and its leak-filling state into one serializable
 * object. setHome should run before setTasks and setLeakFilling, because both copy the book ID and
 * status from whatever home holds at call time. Called earlier, they copy the defaults "" and 0.
 */
package com.alsatia.wordbook_module.model;

import java.io.Serializable;

public class WordBookObject implements Serializable {

    public static final int WORD_BOOK_TYPE = 17;
    public static final int CURR_STATUS = 21;

    public WordBookUser user = new WordBookUser();
    public WordBookInfo home = new WordBookInfo();
    public WordBookTask tasks = new WordBookTask();
    public WordBookLeakFilling leakFilling = new WordBookLeakFilling();


    public void setHome(WordBookInfo in) {
        home = in;
    }

    /**
     * Replaces only the inner task list. The WordBookTask wrapper and its two flags stay as they
     * were.
     */
    public void setTasks(WordBookTaskList taskList) {
        tasks.tasks = taskList;
        tasks.userWordBookID = home.getUserWordBookID();
        tasks.currStatus = home.getCurrStatus();
    }

    public void setLeakFilling(WordBookStat wordBookStat) {
        leakFilling.WordBookStat = wordBookStat;
        leakFilling.userWordBookID = home.getUserWordBookID();
        leakFilling.currStatus = home.getCurrStatus();
    }

}
