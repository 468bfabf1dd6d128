package com.jalrofen.onnled.jcmes.data.api2;

import java.util.Map;

import c.a.i;
import c.a.m;
import okhttp3.RequestBody;

/**
 * Shared plumbing for the api2 classes. Subclasses only build the body, pick the service call and
 * choose one of these helpers.
 */
public class BaseApi {

    /**
     * Subclasses call this once, in their constructor, so each instance keeps the service it got
     * then until reset builds a new instance.
     */
    public <T> T createService(Class<T> clazz) {
        return HttpClientManager.getInstance().getRetrofit().a(clazz);
    }


    protected RequestBody buildRequestBody(Map params) {
        return RequestBodyFactory.toJsonRequestBody(params);
    }

    protected <T> void subscribe(i<T> observable, m<T> observer) {
        observable.b(c.a.g.a_2.b())
                .a(c.a.a.b.a_2.a())
                .a(observer);
    }

    /**
     * mapper is chained after c.a.g.a_2.b() and before c.a.a.b.a_2.a(). Keep it between the two
     * when editing, as subscribeWithConsumer does with consumer.
     */
    protected <T1, T2> void subscribeWithMap(i<T1> observable, c.a.d.e_2<T1, T2> mapper, m<T2> observer) {
        observable.b(c.a.g.a_2.b())
                .a(mapper)
                .a(c.a.a.b.a_2.a())
                .a(observer);
    }

    protected <T1> void subscribeWithConsumer(i<T1> observable, c.a.d.d_2<T1> consumer, m<T1> observer) {
        observable.b(c.a.g.a_2.b())
                .a(consumer)
                .a(c.a.a.b.a_2.a())
                .a(observer);
    }

    /**
     * Both steps take c.a.g.a_2.b(), while every other helper passes c.a.a.b.a_2.a() in the later
     * step. The subscriber type is also org.a.b_2, not m.
     */
    protected <T1> void subscribeFlowable(c.a.d_2<T1> flowable, org.a.b_2<T1> subscriber) {
        flowable.b(c.a.g.a_2.b())
                .a(c.a.g.a_2.b())
                .a(subscriber);
    }


    /**
     * Each source gets c.a.g.a_2.b() on its own before they are combined. Only the combined result
     * gets c.a.a.b.a_2.a().
     */
    protected <T1, T2, T3> void subscribeZip(i<T1> observable1, i<T2> observable2, c.a.d.b_2<T1, T2, T3> zipFunction, m<T3> observer) {
        i.a(observable1.b(c.a.g.a_2.b()),
                observable2.b(c.a.g.a_2.b()),
                zipFunction)
                .a(c.a.a.b.a_2.a())
                .a(observer);
    }

    protected <T1, T2, T3, T4> void subscribeZip3(i<T1> observable1, i<T2> observable2, i<T3> observable3, c.a.d.f_2<T1, T2, T3, T4> zipFunction, m<T4> observer) {
        i.a(observable1.b(c.a.g.a_2.b()),
                observable2.b(c.a.g.a_2.b()),
                observable3.b(c.a.g.a_2.b()),
                zipFunction)
                .a(c.a.a.b.a_2.a())
                .a(observer);
    }
}
