/*
 * Gson response model for task data: a two-level list of TaskInfos entries, a current and a
 * previous Task, and a picture URL string. Each field accepts a lower-camel or a capitalized JSON
 * key. TaskInfos and Task are inner, non-static classes, so creating one in code needs an
 * enclosing instance. The CurrentTask initializer does this through the current object.
 * WordBookTask reads all four fields when it builds its map.
 */
package com.alsatia.wordbook_module.model;

import com.google.gson.annotations.SerializedName;
import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordBookTaskList extends ResponseData<WordBookTaskList> implements Serializable {

    /**
     * Outer list groups entries, inner list holds U, R and C values; it stays empty when the server
     * omits it.
     */
    @SerializedName(value = "taskInfos", alternate = "TaskInfos")
    private List<List<TaskInfos>> TaskInfos = new ArrayList<>();
    /**
     * Starts as a zeroed Task, so WordBookTask can read its indices without first checking for
     * null.
     */
    @SerializedName(value = "currentTask", alternate = "CurrentTask")
    public Task CurrentTask = new Task();
    /**
     * Has no initializer, so it is null until deserialization or setLastTimeTask fills it.
     * WordBookTask checks for that case.
     */
    @SerializedName(value = "lastTimeTask", alternate = "LastTimeTask")
    public Task LastTimeTask;
    @SerializedName(value = "wordBookPicUrl", alternate = "WordBookPicUrl")
    public String WordBookPicUrl = "";

    public List<List<TaskInfos>> getTaskInfos() {
        return TaskInfos;
    }

    public void setTaskInfos(List<List<TaskInfos>> TaskInfos) {
        this.TaskInfos = TaskInfos;
    }

    public Task getCurrentTask() {
        return CurrentTask;
    }

    public void setCurrentTask(Task CurrentTask) {
        this.CurrentTask = CurrentTask;
    }

    public Task getLastTimeTask() {
        return LastTimeTask;
    }

    public void setLastTimeTask(Task LastTimeTask) {
        this.LastTimeTask = LastTimeTask;
    }

    public String getWordBookPicUrl() {
        return WordBookPicUrl;
    }

    public void setWordBookPicUrl(String WordBookPicUrl) {
        this.WordBookPicUrl = WordBookPicUrl;
    }

    /**
     * Three int values read from "u"/"U", "r"/"R" and "c"/"C", each 0 when not set. WordBookTask
     * writes them out under the capital keys.
     */
    public class TaskInfos implements Serializable {
        @SerializedName(value = "u", alternate = "U")
        private int U;
        @SerializedName(value = "r", alternate = "R")
        private int R;
        @SerializedName(value = "c", alternate = "C")
        private int C;

        public int getU() {
            return U;
        }

        public void setU(int U) {
            this.U = U;
        }

        public int getR() {
            return R;
        }

        public void setR(int R) {
            this.R = R;
        }

        public int getC() {
            return C;
        }

        public void setC(int C) {
            this.C = C;
        }
    }

    /**
     * Four int indices read from camel-case or capitalized keys, each 0 when not set. For
     * LastTimeTask, WordBookTask treats a TaskIdx of 0 or below the same as an absent task.
     */
    public class Task implements Serializable {
        @SerializedName(value = "taskIdx", alternate = "TaskIdx")
        private int TaskIdx;
        @SerializedName(value = "unitIdx", alternate = "UnitIdx")
        private int UnitIdx;
        @SerializedName(value = "routineIdx", alternate = "RoutineIdx")
        private int RoutineIdx;
        @SerializedName(value = "stepIdx", alternate = "StepIdx")
        private int StepIdx;

        public int getTaskIdx() {
            return TaskIdx;
        }

        public void setTaskIdx(int TaskIdx) {
            this.TaskIdx = TaskIdx;
        }

        public int getUnitIdx() {
            return UnitIdx;
        }

        public void setUnitIdx(int UnitIdx) {
            this.UnitIdx = UnitIdx;
        }

        public int getRoutineIdx() {
            return RoutineIdx;
        }

        public void setRoutineIdx(int RoutineIdx) {
            this.RoutineIdx = RoutineIdx;
        }

        public int getStepIdx() {
            return StepIdx;
        }

        public void setStepIdx(int StepIdx) {
            this.StepIdx = StepIdx;
        }
    }
}
