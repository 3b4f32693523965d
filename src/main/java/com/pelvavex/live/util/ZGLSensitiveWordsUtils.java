/*
 * Detects, lists and masks sensitive words in text using a character trie kept in the static
 * sensitiveWordMap. The word list comes from a local file holding one JSON object per line. If
 * that file is missing, the full list is downloaded. If it exists, its words are loaded and a
 * server version check refetches only when the stored version differs. A successful download
 * rewrites the file and rebuilds the trie at once. All matching goes through checkSensitiveWord,
 * which walks the trie from one start index, so until the trie is built every query finds nothing
 * and text is returned unchanged.
 */
package com.pelvavex.live.util;

import android.content.Context;

import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLSensitiveVersionBean;
import com.pelvavex.live.bean.ZGLSensitiveWordsInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.AppUtils;
import common.StringUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 敏感词处理
 */
@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public class ZGLSensitiveWordsUtils {

    /**
     * 最小匹配规则
     */
    public static final int MinMatchTYpe = 1;
    /**
     * 最大匹配规则
     */
    public static final int MaxMatchType = 2;


    public static final String TAG = "ZGLSensitiveWordsUtils";
    // Set to true only when a non-empty word set was loaded into the trie. If loading produced
    // nothing, for example while the first download is still pending, it stays false and a later
    // init call tries again.
    public static boolean hasExecuted = false;//是否已经执行过，执行过不再执行
    // Trie root whose keys are Character and whose values are nested node maps. Each node also
    // holds the String key "isEnd", which is "1" when a word ends at that node. The whole map is
    // replaced on every rebuild.
    public static HashMap sensitiveWordMap = null;//敏感词库map
    private static final String wordFileName = "words.ocd";

    /**
     * 判断是否包含敏感字符
     *
     * @param txt 文字
     * @return 若包含返回true，否则返回false
     */
    public static boolean contains(String txt) {
        return contains(txt, MaxMatchType);
    }

    // Checks every start index and does not stop at the first hit. It returns true if any position
    // begins a complete word. Null or empty text yields false.
    public static boolean contains(String txt, int matchType) {
        boolean flag = false;
        if (!StringUtils.isEmpty(txt)) {
            for (int i = 0; i < txt.length(); i++) {
                int matchFlag = checkSensitiveWord(txt, i, matchType);
                if (matchFlag > 0) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 将敏感词替换成字符
     */
    private static String getReplaceChars(char replaceChar, int length) {
        // Builds length copies of replaceChar, so '*' with 3 gives "***". A length of 0 or less
        // still yields one character.
        String resultReplace = String.valueOf(replaceChar);
        for (int i = 1; i < length; i++) {
            resultReplace += replaceChar;
        }
        return resultReplace;
    }

    /**
     * 获取文字中的敏感词
     *
     * @param txt 文字
     * @return 敏感词库的集合
     */
    public static Set<String> getSensitiveWord(String txt) {
        return getSensitiveWord(txt, MaxMatchType);
    }

    // Unlike contains, this has no empty check, so txt must be non-null. Matches are collected in
    // a set, so repeated words appear once.
    public static Set<String> getSensitiveWord(String txt, int matchType) {
        Set<String> sensitiveWordList = new HashSet<String>();
        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i, matchType); //判断是否包含敏感字符
            if (length > 0) {    //取出当前敏感词，存入list，同时i移动到下个未检测的位置
                sensitiveWordList.add(txt.substring(i, i + length));
                // Skips past the matched word. A match of length 3 at i=2 sets i to 4, and the
                // loop then moves it to 5, so no word starting inside a match is reported.
                i = i + length - 1;//-1是因为随后的i++
            }
        }
        return sensitiveWordList;
    }

    /**
     * 从服务器获取版本号，确定是否需要更换词库
     *
     * @param context
     */
    private static void getServerVersion(final Context context, final boolean needGetLatestWords) {
        // With no network nothing is fetched, and any words already read locally stay in use.
        if (!AppUtils.isNetworkConnected(context)) {//判断是否有网，有网再更新
            return;
        }
        // True only when no local file exists. The version check is skipped and the full list is
        // downloaded without recording a version.
        if (needGetLatestWords) {
            getServerWords(context);
        } else {
            ZGLRetrofitManager.getInstance(context).getSensitiveVersion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ZGLProgressSubscriber<ZGLSensitiveVersionBean>(context) {
                        @Override
                        public void onResponse(ZGLSensitiveVersionBean zglSensitiveVersionBean) {
                            if (zglSensitiveVersionBean == null) {
                                return;
                            }
                            String serverVersion = zglSensitiveVersionBean.version;
                            //和本地版本号做对比，相同不更新，不同则更新
                            String localVersion = ZGLSPUtils.getSensitive_Version(context);
                            ZGLLogUtils.eas(TAG, "敏感词版本获取成功。本地版本：" + localVersion + "，服务端版本：" + serverVersion);
                            // Refetches when no version is stored or when the versions differ,
                            // ignoring case. The server version is passed along so it is saved
                            // only after a non-empty list arrives.
                            if (StringUtils.isEmpty(localVersion) || !localVersion.equalsIgnoreCase(serverVersion)) {//本地版本没记录或者与服务端不一致，则需要拉取词库
                                getServerWords(context, serverVersion);
                            }
                        }

                        @Override
                        public boolean onError(int errorCode, String errorMessage) {
                            // Failures are only logged, and the current trie and file are kept.
                            ZGLLogUtils.eas(TAG, "敏感词版本获取失败：" + errorMessage);
                            return true;
                        }
                    });
        }
        ZGLRetrofitManager.reset();
    }

    /**
     * 获取服务器上的最新审核词
     */
    public static void getServerWords(final Context context) {
        // No version is saved here. If none was stored before, the next version check finds it
        // empty and downloads again.
        getServerWords(context, null);
    }

    private static void getServerWords(final Context context, final String serverVersion) {
        ZGLRetrofitManager.getInstance(context).getSensitiveWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLSensitiveWordsInfoBean>>(context) {
                    @Override
                    public void onResponse(List<ZGLSensitiveWordsInfoBean> zglSensitiveWordsInfoBean) {
                        if (!StringUtils.isEmpty(zglSensitiveWordsInfoBean)) {
                            writeFile(context, zglSensitiveWordsInfoBean);
                            // The version is stored only for version-driven downloads and only
                            // when the list was non-empty.
                            if (serverVersion != null) {
                                ZGLSPUtils.setSensitive_Version(context, serverVersion);
                            }
                        }
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMessage) {
                        ZGLLogUtils.eas(TAG, "敏感词词库获取失败：" + errorMessage);
                        return true;
                    }
                });
    }


    /**
     * 初始化，将敏感词库加入到HashMap中(外部调用）
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Once a non-empty trie exists, later calls do nothing. Updates arrive through writeFile
        // instead.
        if (hasExecuted) {
            return;
        }
        initSensitiveWordMap(context, null);
    }

    /**
     * 初始化敏感词库(内部调用）
     */
    private static void initSensitiveWordMap(Context context, List<ZGLSensitiveWordsInfoBean> zglSensitiveWordsInfoBeans) {
        if (context == null) {
            return;
        }
        // With a null list this reads the file, which can also start network requests as a side
        // effect.
        Set<String> set = readSensitiveWordFile(context, zglSensitiveWordsInfoBeans);
        if (set != null && set.size() > 0) {
            hasExecuted = true;
            // For the words "ab" and "abc" the result is a -> {isEnd 0, b -> {isEnd 1, c -> {isEnd
            // 1}}}. Shared prefixes reuse existing nodes.
            sensitiveWordMap = new HashMap(set.size());
            String key = null;
            Map nowMap = null;
            Map<String, String> newWorMap = null;
            //迭代keyWord
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                nowMap = sensitiveWordMap;
                // Null or empty words are skipped and add no nodes.
                if (!StringUtils.isEmpty(key)) {
                    for (int i = 0; i < key.length(); i++) {
                        char keyChar = key.charAt(i);       //转换成char型
                        Object wordMap = nowMap.get(keyChar);       //获取

                        if (wordMap != null) {        //如果存在该key，直接赋值
                            nowMap = (Map) wordMap;
                        } else {     //不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                            newWorMap = new HashMap<String, String>();
                            newWorMap.put("isEnd", "0");     //不是最后一个
                            nowMap.put(keyChar, newWorMap);
                            nowMap = newWorMap;
                        }
                        // The end mark is only ever set to "1", so a shorter word stays marked
                        // when a longer word extends it.
                        if (i == key.length() - 1) {
                            nowMap.put("isEnd", "1");    //最后一个
                        }
                    }
                }
            }
        }
    }

    /**
     * 读取敏感词库文件，并返回敏感词库set集合对象(内部调用）
     */
    public static Set<String> readSensitiveWordFile(Context context, List<ZGLSensitiveWordsInfoBean> zglSensitiveWordsInfoBeans) {
        if (context == null) {
            return null;
        }
        Set<String> set = new HashSet<>();

        // A downloaded list is used directly and the file is not read. Duplicate words collapse in
        // the set.
        if (!StringUtils.isEmpty(zglSensitiveWordsInfoBeans)) {
            for (ZGLSensitiveWordsInfoBean item : zglSensitiveWordsInfoBeans) {
                set.add(item.illegalWord);

            }
            return set;
        }
        InputStreamReader read = null;
        try {
            File dir = ZGLUtils.getPlaybackDownloadDirFile(context);
            if (dir == null) {
                // Without a directory an empty set is returned, so no trie is built and
                // hasExecuted stays false.
                return set;
            }
            File wordFile = new File(dir.getAbsolutePath() + "/" + wordFileName);
            if (!wordFile.exists()) {
                ZGLLogUtils.eas(TAG, "readSensitiveWordFile：文件不存在");
                // Returns an empty set for now. The trie is built later by writeFile once the
                // download succeeds.
                getServerVersion(context, true);//文件都没有，直接拉服务端的最新审核词库
            } else {
                ZGLLogUtils.eas(TAG, "readSensitiveWordFile：文件存在");
                FileInputStream fileInputStream = new FileInputStream(wordFile);
                read = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(read);
                String txt = null;
                ZGLSensitiveWordsInfoBean item = null;
                //读取文件，将文件内容放入到set中
                while ((txt = bufferedReader.readLine()) != null) {
                    // Each line is parsed as one JSON bean, and lines that yield null are skipped.
                    item = ZGLParseUtils.parseObjectByGson(txt, ZGLSensitiveWordsInfoBean.class);
                    if (item != null) {
                        set.add(item.illegalWord);
                    }
                }
                // The local words are used right away, while the server check may replace them
                // later.
                getServerVersion(context, false);
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "readSensitiveWordFile 异常");
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return set;
    }


    /**
     * 检查文字中是否包含敏感字符
     *
     * @param txt
     * @param beginIndex
     * @param matchType
     * @return，如果存在，则返回敏感词字符的长度，不存在返回0
     */
    private static int checkSensitiveWord(String txt, int beginIndex, int matchType) {

        // Before the first build, every check reports no match.
        if (sensitiveWordMap == null) {
            return 0;
        }

        boolean flag = false;    //敏感词结束标识位
        int matchFlag = 0;     //匹配标识数默认为0

        char nowWord;
        Map nowMap = sensitiveWordMap;
        for (int i = beginIndex; i < txt.length(); i++) {
            nowWord = txt.charAt(i);
            // The char is boxed to Character, which matches the trie keys. The "isEnd" String key
            // never collides with a character lookup.
            Object nowObj = nowMap.get(nowWord);
            nowMap = (Map) nowObj;     //获取指定key
            if (nowMap != null) {     //存在，则判断是否为最后一个
                matchFlag++;     //找到相应key，匹配标识+1
                if ("1".equals(nowMap.get("isEnd"))) {       //如果为最后一个匹配规则
                    flag = true;       //结束标志位为true
                    // With the words "ab" and "abc" and the text "abcd" from index 0, minimal
                    // matching stops at b and returns 2. Maximal matching continues through c,
                    // breaks at d, and returns 3.
                    if (MinMatchTYpe == matchType) {    //最小规则，直接返回,最大规则还需继续查找
                        break;
                    }
                }
            } else {     //不存在，直接返回
                break;
            }
        }
        // A path that matched characters but never reached a word end counts as no match, so "a"
        // alone returns 0.
        if (!flag) {
            matchFlag = 0;
        }
        return matchFlag;
    }

    // Serializes each bean as one JSON line and writes the whole list to the word file. On success
    // the trie is rebuilt from the same list.
    private static void writeFile(Context context, List<ZGLSensitiveWordsInfoBean> zglSensitiveWordsInfoBeanList) {
        File dir = ZGLUtils.getPlaybackDownloadDirFile(context);
        if (dir == null) {
            return;
        }
        File wordFile = new File(dir.getAbsolutePath() + "/" + wordFileName);
        if (!wordFile.exists()) {
            try {
                // A failure here is only printed, and the write is still attempted.
                wordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int u = 0; u < zglSensitiveWordsInfoBeanList.size(); u++) {
            sb.append(ZGLParseUtils.parseToJson(zglSensitiveWordsInfoBeanList.get(u)) + "\n");
        }
        if (ZGLUtils.writeStringToDisk(wordFile, sb.toString(), false)) {
            ZGLLogUtils.eas(TAG, "敏感词保存文件成功");
            // Rebuilds from the in-memory list rather than re-reading the file. This replaces
            // sensitiveWordMap even after init has already run.
            initSensitiveWordMap(context, zglSensitiveWordsInfoBeanList);//保存完词库后，立即生效，不管下次有没有“初始化”
        } else {
            ZGLLogUtils.eas(TAG, "敏感词保存文件失败");
        }
    }

    /**
     * 敏感词替换，用特定字符替换
     *
     * @param txt
     * @param replaceChar 替换字符
     * @return 替换后的字符串
     */
    public static String replaceSensitiveWord(String txt, char replaceChar) {
        return replaceSensitiveWord(txt, replaceChar, MaxMatchType);
    }

    public static String replaceSensitiveWord(String txt, char replaceChar, int matchType) {
        String resultTxt = txt;
        // Each found word is replaced in every place it occurs in the whole text, not only where
        // it was matched.
        Set<String> set = getSensitiveWord(txt, matchType);     //获取所有的敏感词
        Iterator<String> iterator = set.iterator();
        String word = null;
        String replaceString = null;
        while (iterator.hasNext()) {
            word = iterator.next();
            // The mask matches the word length, so "abc" with '*' becomes "***" and the text
            // length is unchanged.
            replaceString = getReplaceChars(replaceChar, word.length());
            resultTxt = resultTxt.replace(word, replaceString);
        }
        return resultTxt;
    }

    public static String replaceSensitiveWord(String txt, String replacement) {
        return replaceSensitiveWord(txt, replacement, MaxMatchType);
    }

    /**
     * 敏感词替换，用替换文字
     *
     * @param txt
     * @param replacement 替换字符
     * @return 替换后的字符串
     */
    public static String replaceSensitiveWord(String txt, String replacement, int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWord(txt, matchType);     //获取所有的敏感词
        Iterator<String> iterator = set.iterator();
        String word = null;

        while (iterator.hasNext()) {
            word = iterator.next();
            // The same replacement is used whatever the word length, so the result can be shorter
            // or longer than txt.
            resultTxt = resultTxt.replace(word, replacement);
        }
        return resultTxt;
    }
}
