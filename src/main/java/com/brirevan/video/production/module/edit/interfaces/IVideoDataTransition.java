/*
 * Converts clip data, given as a string, one ClipInfo or a list of them, into one result of type
 * T; two overloads also take a TimeLineDataBean to work with.
 */
package com.brirevan.video.production.module.edit.interfaces;

import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;

import java.util.List;

/**
 * @desc 用于将某个数据模型，转换为统一的数据模型对象
 */
public interface IVideoDataTransition<T> {

    public T transition(String clipInfo);
    public T transition(String clipInfo, TimeLineDataBean timeLineData);
    public T transition(ClipInfo clipInfo);

    public T transition(List<ClipInfo> clipInfos);

    public T transition(List<ClipInfo> clipInfos, TimeLineDataBean timeLineData);
}
