package com.yj.homework.update;

import android.content.Context;

import org.json.JSONObject;

/**
 * 更新配置：应用实现此接口（public 无参构造），由 UpdateManager.setUpdateConfig 登记
 */
public interface IUpdateConfig
{
    int launcherIcon();

    /** 向服务器查询最新版本，失败时返回 null（在后台线程调用） */
    JSONObject getUpdateInfo(Context context);
}
