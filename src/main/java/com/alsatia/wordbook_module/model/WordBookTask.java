/*
 * Combines a WordBookTaskList with a book ID, a status and two boolean flags, and serializes them
 * into a nested React Native map. The task grid becomes an array of arrays of {U, R, C} maps.
 * CurrentTask and LastTimeTask each become a map of four indices, and everything sits under
 * "tasks" next to the top-level fields. WordBookObject.setTasks fills tasks, userWordBookID and
 * currStatus from the home book.
 */
package com.alsatia.wordbook_module.model;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.Serializable;
import java.util.List;

public class WordBookTask implements Serializable {
    /**
     * Starts as an empty list so toWritableMap works before any data arrives. Setting it to null
     * would make toWritableMap throw.
     */
    public WordBookTaskList tasks = new WordBookTaskList();
    public String userWordBookID;
    public int currStatus;
    public boolean isRefreshing = false;
    public boolean hiddenRightBtn = false;

    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        WritableMap childTask = new WritableNativeMap();
        WritableArray taskInfos = new WritableNativeArray();
        // getTaskInfos defaults to an empty list, so an omitted grid is sent as an empty array.
        for (List<WordBookTaskList.TaskInfos> taskRow : tasks.getTaskInfos()) {
            WritableArray childTaskInfos = new WritableNativeArray();
            // Each inner list becomes its own array, which keeps the rows intact. For example,
            // [[a, b], [c]] becomes [[{U,R,C}, {U,R,C}], [{U,R,C}]].
            for (WordBookTaskList.TaskInfos info : taskRow) {
                WritableMap taskIndex = new WritableNativeMap();
                taskIndex.putInt("U", info.getU());
                taskIndex.putInt("R", info.getR());
                taskIndex.putInt("C", info.getC());
                childTaskInfos.pushMap(taskIndex);
            }
            taskInfos.pushArray(childTaskInfos);
        }
        childTask.putArray("TaskInfos", taskInfos);

        WritableMap currentTask = new WritableNativeMap();
        // CurrentTask is read without a null check. Its default is a zeroed Task, so a list built
        // in code sends all four indices as 0.
        currentTask.putInt("TaskIdx", tasks.CurrentTask.getTaskIdx());
        currentTask.putInt("UnitIdx", tasks.CurrentTask.getUnitIdx());
        currentTask.putInt("RoutineIdx", tasks.CurrentTask.getRoutineIdx());
        currentTask.putInt("StepIdx", tasks.CurrentTask.getStepIdx());
        childTask.putMap("CurrentTask", currentTask);

        WritableMap lastTimeTask = new WritableNativeMap();
        // The "LastTimeTask" key is always sent. It is an empty map when the task is null or when
        // TaskIdx is 0 or below. For example, TaskIdx 0 yields "LastTimeTask": {}, not a missing
        // key.
        if (tasks.LastTimeTask != null && tasks.LastTimeTask.getTaskIdx() > 0) {
            lastTimeTask.putInt("TaskIdx", tasks.LastTimeTask.getTaskIdx());
            lastTimeTask.putInt("UnitIdx", tasks.LastTimeTask.getUnitIdx());
            lastTimeTask.putInt("RoutineIdx", tasks.LastTimeTask.getRoutineIdx());
            lastTimeTask.putInt("StepIdx", tasks.LastTimeTask.getStepIdx());
        }
        childTask.putMap("LastTimeTask", lastTimeTask);

        childTask.putString("WordBookPicUrl", tasks.WordBookPicUrl);

        map.putMap("tasks", childTask);
        // userWordBookID is null until WordBookObject.setTasks or setUserWordBookID assigns it.
        map.putString("userWordBookID", userWordBookID);
        map.putInt("currStatus", currStatus);
        map.putBoolean("isRefreshing", isRefreshing);
        map.putBoolean("hiddenRightBtn", hiddenRightBtn);
        return map;
    }

    public WordBookTaskList getTasks() {
        return tasks;
    }

    public void setTasks(WordBookTaskList tasks) {
        this.tasks = tasks;
    }

    public String getUserWordBookID() {
        return userWordBookID;
    }

    public void setUserWordBookID(String userWordBookID) {
        this.userWordBookID = userWordBookID;
    }

    public int getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(int currStatus) {
        this.currStatus = currStatus;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public boolean isHiddenRightBtn() {
        return hiddenRightBtn;
    }

    public void setHiddenRightBtn(boolean hiddenRightBtn) {
        this.hiddenRightBtn = hiddenRightBtn;
    }
}
