package com.syvero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvero.db.ToonDatabase;
import com.syvero.standin.BackendServer;
import com.syvero.standin.SignIn;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.TNMessage;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Starts the back-end stand-in on a data file and signs in with it; background (io and computation)
 * work runs at once on the caller's thread, its results wait in the main looper.
 */
public class StandIns extends ExternalResource {

    private final File data;
    public BackendServer backend;

    public StandIns(String dataFile) {
        data = new File(dataFile);
    }

    @Override
    protected void before() throws Throwable {
        Func1<Scheduler, Scheduler> immediate = new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        };
        RxJavaHooks.setOnIOScheduler(immediate);
        RxJavaHooks.setOnComputationScheduler(immediate);
        // the local store outlives one test's application: it starts empty with each test
        SQLiteDatabase db = ToonDatabase.get();
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null)) {
            while (tables.moveToNext()) {
                db.delete(tables.getString(0), null, null);
            }
        }
        backend = BackendServer.start(data);
        SignIn.signIn(RuntimeEnvironment.getApplication(), backend.getState());
    }

    /** The other side of a chat sends a text through the IM stand-in. */
    public static void receive(String from, String to, int type, String text) {
        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText(text);
        TNMessage message = new TNMessage.Builder(from, to).content(body).build();
        message.setType(type);
        ChatManager.getInstance().receive(message);
    }

    @Override
    protected void after() {
        backend.stop();
        RxJavaHooks.reset();
    }
}
