package cn.com.lorderex.yibijishi.sdk.listener;

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes;

/**
 * 有状态任务回调接口
 */
public interface DPTPSDKStatefulTaskCallback {
    /**
     * 回调方法
     *
     * @param id   笔 ID
     * @param code 状态码
     * @param data 状态数据
     */
    void onStatefulTaskCallback(long id, int code, DPTPSDKBytes data);
}
