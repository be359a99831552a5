package cn.com.lorderex.yibijishi.sdk.listener;

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes;

/**
 * 笔的连接器（封装单个笔连接的操作）
 */
public interface DPTPSDKPenConnector {
    /**
     * 发送数据
     *
     * @param id   笔 ID
     * @param data 数据
     */
    void output(long id, DPTPSDKBytes data);

    /**
     * 断开连接
     *
     * @param id 笔 ID
     */
    void disconnect(long id);
}
