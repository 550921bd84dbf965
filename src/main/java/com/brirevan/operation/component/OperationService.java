/*
 * Implements the operation module's interface by delegating to the topic screens' start methods
 * and to TopicOperationBehavior. It keeps no state, and its lifecycle hooks do nothing.
 */
package com.brirevan.operation.component;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.discovery.service.operation.IOperationService;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.operation.bigdata.TopicOperationBehavior;
import com.brirevan.operation.module.topic.view.TopicExamplePlayActivity;
import com.brirevan.operation.module.topic.view.TopicOperationActivity;

import java.util.List;

/**
 * The operation module's service: topic screens and the topic publish event.
 */
public class OperationService implements IOperationService {

    @Override
    public void startTopicExamplePlayActivity(Context context, Bundle bundle) {
        // The bundle is passed through unchanged, so its keys must be the ones
        // TopicExamplePlayActivity reads.
        TopicExamplePlayActivity.start(context, bundle);
    }

    /**
     * Called after a vlog published with a topic; its callers pass the topic id.
     */
    @Override
    public void publishTopicVideoBuriedPoint(int topicId) {
        TopicOperationBehavior.publishTopicVideo(topicId);
    }

    /**
     * Its callers pass the activity id of the production home's activity card.
     */
    @Override
    public void startTopicOperationActivity(Context context, int activityId) {
        // The activity id is forwarded as given, with no check here.
        TopicOperationActivity.start(context, activityId);
    }

    /**
     * No set-up is needed, because every method delegates to static entry points.
     */
    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        // Returns null rather than an empty list, so this module declares no dependencies.
        return null;
    }
}
