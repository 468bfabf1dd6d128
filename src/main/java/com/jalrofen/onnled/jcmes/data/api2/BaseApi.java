/*
 * Base class for the endpoint wrappers: it gets Retrofit service proxies, turns parameter maps
 * into request bodies and runs calls without blocking. A subclass creates its service in its
 * constructor through createService and builds a body with buildRequestBody. It then hands the
 * service's stream and the caller's observer to one of the subscribe helpers, which subscribes at
 * once. The Observable helpers do the work on Schedulers.io() and call back on the Android main
 * thread. No helper returns a Disposable, so cancelling goes through the Disposable passed to
 * onSubscribe.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

public class BaseApi {

    /**
     * Asks HttpClientManager's Retrofit for a proxy of clazz. Subclasses call this from their
     * constructors, so each wrapper keeps the proxy made at construction.
     */
    public <T> T createService(Class<T> clazz) {
        return HttpClientManager.getInstance().getRetrofit().create(clazz);
    }


    protected RequestBody buildRequestBody(Map params) {
        return RequestBodyFactory.toJsonRequestBody(params);
    }

    protected <T> void subscribe(Observable<? extends T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * mapper is chained after Schedulers.io() and before AndroidSchedulers.mainThread(). Keep it
     * between the two when editing, as subscribeWithConsumer does with consumer.
     */
    protected <T1, T2> void subscribeWithMap(Observable<? extends T1> observable, Function<? super T1, ? extends T2> mapper, Observer<? super T2> observer) {
        // If mapper throws, the stream ends and the error reaches observer.onError on the main
        // thread.
        observable.subscribeOn(Schedulers.io())
                .map(mapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    protected <T1> void subscribeWithConsumer(Observable<? extends T1> observable, Consumer<? super T1> consumer, Observer<? super T1> observer) {
        // consumer sees each item on the IO thread before the item is forwarded unchanged. If
        // consumer throws, observer gets onError instead of that item.
        observable.subscribeOn(Schedulers.io())
                .doOnNext(consumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Both steps take Schedulers.io(), while every other helper passes mainThread() in the later
     * step. The subscriber type is also a reactive-streams Subscriber, not an Observer.
     */
    protected <T1> void subscribeFlowable(Flowable<T1> flowable, org.reactivestreams.Subscriber<T1> subscriber) {
        // Because of this, the subscriber's callbacks also run off the main thread. As a
        // reactive-streams Subscriber, it receives nothing until it requests items through its
        // Subscription.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }


    /**
     * Each source gets Schedulers.io() on its own before they are combined. Only the combined result
     * gets AndroidSchedulers.mainThread().
     */
    protected <T1, T2, T3> void subscribeZip(Observable<? extends T1> observable1, Observable<? extends T2> observable2, BiFunction<? super T1, ? super T2, ? extends T3> zipFunction, Observer<? super T3> observer) {
        // zip pairs items by position: if the first source emits A and the second emits B, the
        // observer gets one item, zipFunction(A, B). An error from either source goes to onError.
        Observable.zip(observable1.subscribeOn(Schedulers.io()),
                observable2.subscribeOn(Schedulers.io()),
                zipFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    protected <T1, T2, T3, T4> void subscribeZip3(Observable<? extends T1> observable1, Observable<? extends T2> observable2, Observable<? extends T3> observable3, Function3<? super T1, ? super T2, ? super T3, ? extends T4> zipFunction, Observer<? super T4> observer) {
        Observable.zip(observable1.subscribeOn(Schedulers.io()),
                observable2.subscribeOn(Schedulers.io()),
                observable3.subscribeOn(Schedulers.io()),
                zipFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
