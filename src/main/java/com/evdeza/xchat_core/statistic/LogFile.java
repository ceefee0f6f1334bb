/*
 * Manages the app's text log files in the app log directory. Writes go to one file per current
 * date, old files are pruned to the newest seven, and the whole directory can be zipped into a
 * dated archive. Files are ranked by last-modified time, newest first, and pruning relies on that
 * order.
 */
package com.evdeza.xchat_core.statistic;

import android.support.annotation.Keep;

import com.evdeza.star.libcommon.utils.DateUtils;
import com.evdeza.star.libcommon.utils.TextFileUtils;
import com.evdeza.star.libcommon.utils.ZipUtils;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.file.AppFileUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * <p> 日志文件操作
 */
@Keep
final class LogFile {
    private static final String PREFIXION = "demo-";
    private static final String SUFFIX = ".log";
    private static final String ZIP_PREFIXION = "demo-android-log";
    private static final String SUFFIX_ZIP = ".zip";

    /**
     * 最大保存日志文件数量
     */
    private static final int MAX_LOG_FILE = 7;

    /**
     * Keeps indexes 0 to 6 of the newest-first list, deletes only the first existing file after
     * them and returns that result. Example: with 9 files, index 7 is deleted and true is
     * returned, while index 8 waits for the next call. Returns false for 7 or fewer files or for a
     * missing directory.
     */
    static boolean deleteLogFiles() {
        final File[] files = sortLogFileByLastModified();
        if (files != null && files.length > MAX_LOG_FILE) {
            for (int i = 0; i < files.length; i++) {
                if (i > MAX_LOG_FILE - 1) {
                    final File deleteFile = files[i];
                    if (deleteFile.exists()) {
                        boolean deleteSuccess = deleteFile.delete();
                        if (deleteSuccess) {
                            Logger.d("删除多余" + MAX_LOG_FILE + "个日志记录文件成功：" + deleteFile.getAbsolutePath());
                        }
                        return deleteSuccess;
                    }
                }
            }
        }
        return false;
    }

    private static File getLogFile() throws IOException {
        final File file = new File(BasicConfig.INSTANCE.getAppLogDir(), getLogStrFile());
        // A file that cannot be created is only logged. The same File is still returned, and the
        // write is attempted anyway.
        if (!file.exists()) {
            boolean fileCreate = file.createNewFile();
            Logger.d("创建日志文件:" + file.getAbsolutePath() + (fileCreate ? "成功" : "失败"));
        }
        return file;
    }

    private static String getLogStrFile() {
        return PREFIXION + DateUtils.getCurrentDate() + SUFFIX;
    }

    private static String getLogZipStrFile() {
        return ZIP_PREFIXION + DateUtils.getCurrentDate() + SUFFIX_ZIP;
    }

    /**
     * 从最近修改到最久修改的文件排序
     *
     * @return 文件列表
     */
    static File[] sortLogFileByLastModified() {
        final File logDir = BasicConfig.INSTANCE.getAppLogDir();
        // Null here means there is nothing to sort or prune.
        if (logDir == null || !logDir.isDirectory() || !logDir.exists()) {
            return null;
        }
        final File[] files = logDir.listFiles();
        //从最近修改到最久修改的排序
        Arrays.sort(files, new LogFileComparator());
        return files;
    }

    static void writeLog(String logcontent) throws IOException {
        TextFileUtils.writeText(getLogFile(), logcontent);
    }

    static String zipLogFiles() {
        // Prunes first so the archive holds fewer files. The whole log directory is zipped, and
        // ZipUtils' return value is passed back.
        LogFile.deleteLogFiles();
        final File srcZipFile = AppFileUtils.getFile(BasicConfig.INSTANCE.getAppContext(), LogFile.getLogZipStrFile());
        final String srcDirectoryPath = BasicConfig.INSTANCE.getAppLogDir().getAbsolutePath();
        final String zipFilePath = srcZipFile.getAbsolutePath();
        return ZipUtils.zip(srcDirectoryPath, zipFilePath);
    }

    /**
     * 按文件修改的时间降序排列的比较器
     */
    private static class LogFileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Compares in reverse, so a newer file sorts before an older one. Files with equal
            // times keep their listing order, because Arrays.sort on objects is stable.
            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
