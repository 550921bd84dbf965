/*
 * Repeating timer that calls IRxNext.doNext on the Android main thread. interval starts it and
 * stores the subscription; cancel stops it and isRun reports whether it is active.
 */
package com.brirevan.common.util;

import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Des: 定时器封装
 */
public class RxTimerHelper {
	private static final String TAG = "RxTimerHelper";

	private final RxTimerHelper.IRxNext next;
	private Subscription subscribe;

	public RxTimerHelper(RxTimerHelper.IRxNext next) {
		this.next = next;
	}

	/**
	 * Both arguments are in milliseconds, and ticks are numbered 0, 1, 2 and so on. interval(0,
	 * 1000) fires at once and then each second.
	 */
	public void interval(long start,long time){
		subscribe = Observable.interval(start, time, TimeUnit.MILLISECONDS)
		        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
            public void onNext(Long number) {
				if(next != null)
					next.doNext(number);
			}
		});
	}

	public interface IRxNext {

		void doNext(long number);
	}

	/**
	 * Acts only on the subscription stored by the latest interval call.
	 */
	public void cancel(){
		if(subscribe != null  && !subscribe.isUnsubscribed() ){
			subscribe.unsubscribe();
			LogUtil.e(TAG,"====定时器取消======");
		}
	}

	/**
	 * False before the first interval call and after cancel.
	 */
	public boolean isRun(){
       if(subscribe == null) {
           return false;
       }
		return !subscribe.isUnsubscribed();
	}
}
