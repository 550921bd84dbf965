/*
 * Operation service contract; extending IServiceLifeCycle and IDepend lets ServiceRouter register,
 * order and create it.
 */
package com.brirevan.discovery.service.operation;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.discovery.service.IServiceLifeCycle;
import com.brirevan.dispatch.sort.IDepend;

/**
 * des    接口的描述
 *
 */
public interface IOperationService extends IServiceLifeCycle, IDepend {

    void startTopicExamplePlayActivity(Context context, Bundle bundle);

    void publishTopicVideoBuriedPoint(int commitMode);

    void startTopicOperationActivity(Context context, int commitMode);
}
