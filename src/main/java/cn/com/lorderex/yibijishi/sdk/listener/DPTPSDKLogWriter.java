package cn.com.lorderex.yibijishi.sdk.listener;

/**
 * 日志输出接口
 */
public interface DPTPSDKLogWriter {
    /**
     * 写日志
     *
     * @param level   日志等级
     * @param message 日志数据
     */
    void writeLog(int level, String message);
}
