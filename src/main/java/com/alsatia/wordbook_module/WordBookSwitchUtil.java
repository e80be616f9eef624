/*
 * Decides which word-book screen to open, fetches its data and launches WordBookActivity with it.
 * The current status picks an endpoint, and the response is wrapped with the book's ID and status
 * into a WordBookTask or a WordBookLeakFilling. goToWordBook then adds the book info, a user
 * carrying a token and the endpoint suffix as the screen type. A failed request shows a short
 * toast and opens nothing.
 */
package com.alsatia.wordbook_module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.wordbook_module.model.WordBookInfo;
import com.alsatia.wordbook_module.model.WordBookLeakFilling;
import com.alsatia.wordbook_module.model.WordBookObject;
import com.alsatia.wordbook_module.model.WordBookStat;
import com.alsatia.wordbook_module.model.WordBookTask;
import com.alsatia.wordbook_module.model.WordBookTaskList;
import com.alsatia.wordbook_module.model.WordBookUser;

/**
 * <pre>
 *     desc   : 单词本入口逻辑分流工具类
 * </pre>
 */

public class WordBookSwitchUtil {

    /**
     * 判断进入哪个页面
     *
     * @param context      上下文
     * @param wordBookInfo 特定的实体类
     */
    public static void switchToWordBookActivity(final Context context, final WordBookInfo wordBookInfo) {
        // 状态值小于21时获取任务列表，否则获取查漏补缺统计
        if (wordBookInfo.getCurrStatus() < WordBookObject.CURR_STATUS) {
            getFindTasksRequest(context, wordBookInfo);
        } else {
            getFaStatInP2Request(context, wordBookInfo);
        }
    }

    private static void getFindTasksRequest(final Context context, final WordBookInfo wordBookInfo) {
        final String url = getFindTasksUrl(wordBookInfo.getUserWordBookID());

        // The response is parsed into a WordBookTaskList, the class given as the last argument,
        // before onSuccess receives it.
        HttpTaskUtil.getTask().reqHttpGet(url, null, new AccessTokenVerifyer<WordBookTaskList>() {
            @Override
            public void onSuccess(WordBookTaskList taskList) {
                WordBookTask wordBookTask = new WordBookTask();
                wordBookTask.tasks = taskList;
                wordBookTask.userWordBookID = wordBookInfo.getUserWordBookID();
                wordBookTask.currStatus = wordBookInfo.getCurrStatus();
                goToWordBook(context, wordBookInfo, wordBookTask, null, WordBookConstant.FIND_TASKS);
            }

            @Override
            public void onError(String eMsg) {
                // No screen is opened on failure; the toast is the only feedback.
                CustomToast.showShortToast(context, "词汇书初始化失败");
            }

        }, WordBookTaskList.class);
    }

    private static void getFaStatInP2Request(final Context context, final WordBookInfo wordBookInfo) {
        final String url = getFaStatInP2Url(wordBookInfo.getUserWordBookID());

        // Same flow as getFindTasksRequest, except that the response is parsed as WordBookStat and
        // wrapped for the leak-filling screen.
        HttpTaskUtil.getTask().reqHttpGet(url, null, new AccessTokenVerifyer<WordBookStat>() {
            @Override
            public void onSuccess(WordBookStat wordBookStat) {
                WordBookLeakFilling leakFilling = new WordBookLeakFilling();
                leakFilling.WordBookStat = wordBookStat;
                leakFilling.userWordBookID = wordBookInfo.getUserWordBookID();
                leakFilling.currStatus = wordBookInfo.getCurrStatus();
                goToWordBook(context, wordBookInfo, null, leakFilling, WordBookConstant.GET_FA_STAT_IN_P2);
            }

            @Override
            public void onError(String eMsg) {
                CustomToast.showShortToast(context, "词汇书初始化失败");
            }
        }, WordBookStat.class);
    }

    /**
     * Example: ID 42 gives BASE_URL_WORDBOOKS followed by 42/findTasks; the host set through
     * WordBookConstant at the time of the call is used.
     */
    public static String getFindTasksUrl(String userWordBookID) {
        return WordBookConstant.BASE_URL_WORDBOOKS + userWordBookID + WordBookConstant.FIND_TASKS;
    }

    public static String getFaStatInP2Url(String userWordBookID) {
        return WordBookConstant.BASE_URL_WORDBOOKS + userWordBookID +
                WordBookConstant.GET_FA_STAT_IN_P2;
    }

    /**
     * Only the extra that matches toType is attached, mirroring the keys WordBookActivity reads
     * for that type; the other model argument may be null.
     */
    private static void goToWordBook(Context context, WordBookInfo wordBookInfo, WordBookTask
            wordBookTask, WordBookLeakFilling leakFilling, String toType) {
        WordBookUser user = new WordBookUser();
        // The token is loaded from the context so the React screen receives it in the user
        // properties.
        user.initToken(context);

        Intent intent = new Intent(context, WordBookActivity.class);
        intent.putExtra(WordBookActivity.HOME, wordBookInfo);
        intent.putExtra(WordBookActivity.USER, user);
        intent.putExtra(WordBookActivity.TYPE, toType);

        if (TextUtils.equals(WordBookConstant.FIND_TASKS, toType)) {
            intent.putExtra(WordBookActivity.TASKS, wordBookTask);
        } else if (TextUtils.equals(WordBookConstant.GET_FA_STAT_IN_P2, toType)) {
            intent.putExtra(WordBookActivity.LEAK_FILLING, leakFilling);
        }
        context.startActivity(intent);
    }

}
