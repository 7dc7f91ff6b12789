package com.syvero;

import com.syvero.standin.BackendServer;
import com.syvero.standin.SignIn;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Starts the back-end stand-in on a data file and signs in with it; background (io) work runs at
 * once on the caller's thread, its results wait in the main looper.
 */
public class StandIns extends ExternalResource {

    private final File data;
    public BackendServer backend;

    public StandIns(String dataFile) {
        data = new File(dataFile);
    }

    @Override
    protected void before() throws Throwable {
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        backend = BackendServer.start(data);
        SignIn.signIn(RuntimeEnvironment.getApplication(), data);
    }

    @Override
    protected void after() {
        backend.stop();
        RxJavaHooks.reset();
    }
}
