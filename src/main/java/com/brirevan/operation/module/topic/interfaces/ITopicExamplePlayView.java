/*
 * Marker view type for the example-play presenter; it declares no callbacks.
 */
package com.brirevan.operation.module.topic.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ITopicExamplePlayView extends MvpView {
}
