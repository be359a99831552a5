package cn.com.lorderex.yibijishi.sdk.listener;

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes;

/**
 * 笔的代理
 */
public interface DPTPSDKPenDelegate {
    /**
     * 设备连接
     *
     * @param id 笔 ID
     */
    void connected(long id);

    /**
     * 设备断开连接
     *
     * @param id 笔 ID
     */
    void disconnected(long id);

    /**
     * 笔尖按下
     *
     * @param id         笔 ID
     * @param pressure   笔尖压力
     * @param timestamp  时间戳
     */
    void down(long id, int pressure, long timestamp);

    /**
     * 笔尖抬起
     *
     * @param id         笔 ID
     * @param x          笔尖横坐标
     * @param y          笔尖纵坐标
     * @param f          笔尖压力
     * @param pageIndex  笔尖所在页码索引
     */
    void up(long id, int x, int y, int f, int pageIndex);

    /**
     * 笔坐标移动
     *
     * @param id         笔 ID
     * @param x          笔尖横坐标
     * @param y          笔尖纵坐标
     * @param f          笔尖压力
     * @param pageIndex  笔尖所在页码索引
     * @param timestamp  时间戳
     */
    void coord(long id, int x, int y, int f, int pageIndex, long timestamp);

    /**
     * 笔信息
     *
     * @param id 笔 ID
     */
    void info(long id);

    /**
     * 码片页码
     *
     * @param id   笔 ID
     * @param data 码片页码
     */
    void page(long id, DPTPSDKBytes data);

    /**
     * 笔事件
     *
     * @param id   笔 ID
     * @param code 笔事件码
     * @param data 笔事件数据
     */
    void event(long id, int code, DPTPSDKBytes data);

    /**
     * 命令回复
     *
     * @param id   笔 ID
     * @param cmd  命令
     * @param code 返回码
     * @param data 命令回复数据
     */
    void cmdResp(long id, int cmd, int code, DPTPSDKBytes data);
}
