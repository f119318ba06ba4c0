package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app-wide background executor for database work: one thread, so queued tasks run in order.
 */
public class AppExecutors {

    private static AppExecutors instance;
    private final Executor diskIO;

    private AppExecutors(Executor diskIO) {
        this.diskIO = diskIO;
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors(Executors.newSingleThreadExecutor());
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
